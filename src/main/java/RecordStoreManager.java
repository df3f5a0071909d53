/*
 * Saves and loads string records in one RMS record store. saveRecords writes only while saveState
 * is 1, set through setSaveState, and clears the flag afterwards whether it succeeds or fails.
 * loadRecords reads each record back and splits it at the separator into records, which getRecords
 * returns.
 */
import app.util.ErrorReporter;

import javax.microedition.rms.RecordStore;

public class RecordStoreManager
{
	RecordStore store;
	public final static String STORE_NAME = "name";

	public byte saveState = 0;

	public void saveRecords(String[] records)
	{
		if(saveState == 1)
		{
			try
			{
				store = RecordStore.openRecordStore(STORE_NAME, true);
				// Array entry i maps to record ID i+1. The entry overwrites the record when
				// getRecord finds it and is added otherwise, so the mapping relies on the IDs that
				// addRecord assigns following on in order.
				for(int i= 0; i< records.length; i++)
				{
					boolean isExist = false;
					try
					{
						store.getRecord(i+1);
						isExist =true;
					}
					catch(Exception e)
					{}

					if(!isExist)
					{
						store.addRecord(records[i].getBytes(), 0 , records[i].getBytes().length);

					}
					else
					{
						store.setRecord(i+1, records[i].getBytes(), 0, records[i].getBytes().length);
					}
				}
				store.closeRecordStore();
				System.out.println("S vOk");
				saveState = 0;
			}
			catch(Exception e)
			{
				ErrorReporter.report(e, "保存出错");
				saveState = 0;
				try
				{store.closeRecordStore();}
				catch(Exception e2)
				{}
			}
		}
	}

	public void setSaveState(int i)
	{
		saveState = (byte)i;
	}

	/**
	 * Opens without creating the store, so it returns false when the store does not exist yet or
	 * cannot be opened.
	 */
	public boolean canOpenStore()
	{
		try
		{
			store = RecordStore.openRecordStore(STORE_NAME, false);
			store.closeRecordStore();
			return true;
		}
		catch(Exception e)
		{
		}
		return false;
	}

	String[][] records;
	String separator = "|";
	public void loadRecords()
	{
		if(!canOpenStore())
		{return;}

		try
		{
			store = RecordStore.openRecordStore(STORE_NAME, false);
			int num = store.getNumRecords();
			records = new String[num][];
			for(int i =0; i < num; i++)
			{
				byte[] result = store.getRecord(i + 1);
				String recordStr = new String(result);
				byte n = 0;
				int p = 0;
				// Counts separators after the first character, since each search starts at p + 1.
				// For example, "a|b|" gives n = 2.
				while(p != -1)
				{
					p = recordStr.indexOf(separator, p+1);
					if(p != -1)
					{n++;}
				}
				records[i] = new String[n];
				int index = 0;
				// Takes each field that ends in a separator, so a trailing part with no separator
				// is dropped. A separator at position 0, such as an empty field, also stops the
				// split.
				while(true)
				{
					int pos = recordStr.indexOf(separator);
					if(pos <= 0)
					{break;}
					String record = recordStr.substring(0, pos);
					recordStr = recordStr.substring(recordStr.indexOf(separator) + 1);
					index ++;
					records[i][index-1] = record;
				}
			}
			store.closeRecordStore();
		}
		catch(Exception e)
		{
			ErrorReporter.report(e, "Lo D");
			try
			{store.closeRecordStore();}
			catch(Exception e2)
			{}
		}
	}
	public String[][] getRecords()
	{
		return records;
	}

	public static String intToString(int i)
	{
		return i + "";
	}
	public static int stringToInt(String str)
	{
		return Integer.parseInt(str);
	}
}
