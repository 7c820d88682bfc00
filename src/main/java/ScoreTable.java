import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

//table of texts and scores kept in a record store
public class ScoreTable
{
   // number of rows in the table
   private int rows;
   //number of columns in the table
   private int columns;
   //true, if higher scores are better (row is ordered from the highest score)
   private boolean asc;
   //texts of scores - indexed [rows][columns]
   private String[][] names;
   //scores - indexed [rows][columns]
   private int[][] scores;
   //store name
   private String store;

   /*
    Opens score table from record store. If the table can't be opened or read,
    or its dimensions differ, it is recreated with default texts and scores
   */
   public ScoreTable(String store, String defaultText, int defaultScore, int rows, int columns, boolean asc) throws Exception
   {
      this.store = store;
      this.rows = rows;
      this.columns = columns;
      this.asc = asc;
      boolean error = false;
      RecordStore rs;

      try
      {
         //open or create table
         rs = RecordStore.openRecordStore(store, true);
      }
      catch(Exception ex)
      {
         //delete and create table
         RecordStore.deleteRecordStore(store);
         rs = RecordStore.openRecordStore(store, true);
         error = true;
      }
      // A store that opened but holds no record skips reading and goes straight to writing
      // defaults below.
      if(rs.getNumRecords() != 0 )
      {
         // Record 1 is the only record this class ever adds, so the whole table lives in it.
         byte[] data = rs.getRecord(1);
         DataInputStream in = null;
         try
         {
            in = new DataInputStream(new ByteArrayInputStream(data));
            // The header must match what toBytes writes: rows and columns as single bytes, then
            // the order flag. Dimensions above 127 wrap when stored and will never match again, so
            // the table is then recreated on every start.
            byte storedRows = in.readByte();
            byte storedColumns = in.readByte();
            boolean storedAsc = in.readBoolean();
            // Any difference in size or order invalidates the stored rows, because the reading
            // loop would consume texts and scores at the wrong offsets.
            if( storedRows == rows && storedColumns == columns && asc == storedAsc )
            {
               //read stored texts and scores
               names = new String[rows][];
               scores = new int[rows][];

               for(int i = 0; i < rows; i++)
               {
                  names[i] = new String[columns];
                  scores[i] = new int[columns];
                  for(int j = 0; j < columns; j++)
                  {
                     // Each cell is read as a UTF text followed by an int, the same order as
                     // toBytes writes them.
                     names[i][j] = in.readUTF();
                     scores[i][j] = in.readInt();
                  }
               }
               in.close();
               in = null;
            }
            else
            {
               //dimensions differ - recreate table
               in.close();
               in = null;
               rs.closeRecordStore();
               RecordStore.deleteRecordStore(store);
               // Reopening after deletion gives an empty store, so the record added below becomes
               // record 1 again.
               rs = RecordStore.openRecordStore(store, true);
               error = true;
            }
         }
         catch(Exception ex)
         {
            //record can't be read - recreate table
            rs.closeRecordStore();
            RecordStore.deleteRecordStore(store);
            rs = RecordStore.openRecordStore(store, true);
            error = true;
         }
         finally
         {
            if( in != null )
               in.close();
         }
      }
      // Reached both for a brand new store and after any recreate; error covers the case where the
      // reopened store is empty but the flag is what is checked first.
      if(rs.getNumRecords() == 0 || error)
      {
         //create new records                  
         names = new String[rows][];
         scores = new int[rows][];

         for(int i = 0; i < rows; i++)
         {
            //create texts
            names[i] = new String[columns];
            scores[i] = new int[columns];
            for(int j = 0; j < columns; j++)
            {
               names[i][j] = defaultText;
               scores[i][j] = defaultScore;      
            }
         }
         byte[] data = toBytes();
         try
         {
            rs.addRecord(data, 0, data.length);
         }
         catch(Exception ex)
         {
            rs.closeRecordStore();
            throw ex;
         }
      }
      rs.closeRecordStore();
   }
   
   //save current values to record store
   public void save() throws Exception
   {
      RecordStore rs = RecordStore.openRecordStore(store, true);
      try
      {
         byte[] data = toBytes();
         // Overwrites record 1 in place; the constructor guarantees the record exists.
         rs.setRecord(1, data, 0, data.length);
      }
      finally
      {
         rs.closeRecordStore();
      }
   }

   //writes dimensions, texts and scores to a byte array
   private byte[] toBytes() throws Exception
   {
      ByteArrayOutputStream bytes = null;
      byte[] data;
      try
      {
         bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeByte(rows);
         out.writeByte(columns);
         out.writeBoolean(asc);
         for(int i = 0; i < rows; i++)
         {
            for(int j = 0; j < columns; j++)
            {
               out.writeUTF(names[i][j]);
               out.writeInt(scores[i][j]);
            }
         }
         data = bytes.toByteArray();
      }
      finally
      {
         if( bytes != null )
            bytes.close();
      }
      return data;
   }

   public int getRows()
   {
      return rows;
   }

   public int getColumns()
   {
      return columns;
   }

   //returns true if given score is better than score in last column of given row
   public boolean isBetter(int row, int score)
   {
      // Only the last column is compared because a row is kept sorted, so the last entry is the
      // worst one kept.
      int worst = scores[row][columns - 1];            
      return asc ? score > worst : score < worst;      
   }

   //returns text of score on given position
   public String getText(int row, int column)
   {
      return names[row][column]; 
   }

   //returns value of score on given position
   public int getScore(int row, int column)
   {
      return scores[row][column]; 
   }
   
   /*
    Inserts score of given row with given text to correct position so scores in row are ordered
    Last text and score in given row are replaced (if neccesary)
   */
   public void insert(int row, String text, int score)
   {
      // A null or single space text is stored as a single space, since writeUTF needs a non-null
      // string.
      if( text == null || text.equals(" ") )
         text = " ";
      
      // Scans from the worst end toward the best until it finds an entry the new score does not
      // beat. Equal scores stay ahead of the new one.
      int index = columns - 1;
      if( asc )
         while( index >= 0 )
         {
            if( score <= scores[row][index] )
               break;
            
            index--;
         }
      else
         while( index >= 0 )
         {
            if( score >= scores[row][index] )
               break;
            
            index--;
         }
     // Index is now the first slot the score beats; columns means it beats nothing and the row is
     // left unchanged.
     index++; // position where to insert     
      
     // Shifting starts from the end so each entry moves before its slot is overwritten, and the
     // last entry falls off the row.
     for(int i = columns - 2; i >= index; i--)
     {
        names[row][i+1] = names[row][i];
        scores[row][i+1] = scores[row][i];
     }
     if( index < columns )
     {
        names[row][index] = text;
        scores[row][index] = score;
     }     
   }
}
