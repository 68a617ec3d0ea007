/*
 * Wraps one private SQLite database named mydatabase, opened or created in the constructor, with
 * helpers that run SQL for the caller's tables. Table names are spliced into the SQL text, while
 * values in the insert and delete helpers are bound as ? parameters.
 */
package ebb.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseHelper {



	SQLiteDatabase mydatabase;
	public DataBaseHelper(Context c)
	{
		mydatabase = c.openOrCreateDatabase("mydatabase",Context.MODE_PRIVATE,null);	
	}

	public void deleteTable(String tb_name)
	{
		mydatabase.execSQL("DROP TABLE '"+tb_name+"'");
	}

	public void createTableOfFolderStore(String tb_name)
	{
		mydatabase.execSQL("CREATE TABLE IF NOT EXISTS '"+tb_name+"'"
				+ "(name VARCHAR, type VARCHAR);");
	}

	/**
	 * Writes to the fixed table ABCD1234AACCZZXRT1255 regardless of any table created by name;
	 * name and type are bound, not spliced.
	 */
	public void createTableofFolderStoreINSERT(String name,String type)
	{
		String sql="INSERT or replace INTO ABCD1234AACCZZXRT1255 (name, type) VALUES(?,?)";
		mydatabase.execSQL(sql, new Object[]{name, type});
	}

	public void insertINTOTable(String sql)
	{
		mydatabase.execSQL(sql);
	}

	public void createTableOfFolderNOTEXIST(String tb_name)
	{
		mydatabase.execSQL("CREATE TABLE IF NOT EXISTS '"+tb_name+"'"
				+ "(current_name VARCHAR, actual_name VARCHAR,actual_path VARCHAR,current_path VARCHAR,extension VARCHAR, datee DATE, enc_type VARCHAR);");
	}


	/**
	 * Deletes every row whose name column equals value.
	 */
	public void deleteFromTable(String table,String column,String value)
	{

		mydatabase.execSQL( "delete from "+table+" where name = ?", new Object[]{value});

	}
	public void deleteFromTableByPath(String table,String column,String value)
	{

		mydatabase.execSQL( "delete from "+table+" where current_path = ?", new Object[]{value});

	}

	/**
	 * Returns every row of the table; the caller owns the cursor and must close it.
	 */
	public Cursor fetchData(String tb_name)
	{
		Cursor c=mydatabase.rawQuery("SELECT * FROM '"+tb_name+"'", null);
		return c;
	}

}
