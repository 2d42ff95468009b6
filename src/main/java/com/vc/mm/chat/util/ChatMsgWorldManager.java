/*
 * Stores world-chat messages as rows of a SQLite table and reads back the newest 50 of them. Table
 * and column names all come from ChatMsgWorldHelper. The constructor opens one writable database
 * and keeps it in a field, so it must run before insert or query. insert writes each chosen
 * message through addMsg. query reads the rows from cursorAll and recomputes each message's type
 * against the current role held in MainActivity.roleStatusEntity.
 */
package com.vc.mm.chat.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vc.component.Constants;
import com.vc.mm.chat.ChatMsgWorldHelper;
import com.vc.mm.chat.entity.ChatMsgEntity;
import com.vc.mm.uc.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgWorldManager implements Constants {
	private SQLiteDatabase db = null;
	private final String TAG = ChatMsgWorldManager.class.getSimpleName();
	private ChatMsgWorldHelper helper = null;
    /**
     * Opening the database here makes every later call reuse one handle; the log line only reports
     * the database's size limits and version.
     */
    public ChatMsgWorldManager(Context context) {
        helper = new ChatMsgWorldHelper(context);
        db = helper.getWritableDatabase();
        Log.i(TAG, String.format("writeabledatabase...getMaximumSize :%s, getPageSize: %s, getVersion :%s", 
                db.getMaximumSize(), db.getPageSize(), db.getVersion()));
    }


	/**
	 * For 50 or more messages, i runs from 50 down to 1 and picks index size minus i, so a list of
	 * 70 writes indexes 20 to 69, oldest first. Null entries are skipped only in that branch.
	 * Shorter lists are written whole and in order, and an empty list writes nothing.
	 */
	public void insert(List<ChatMsgEntity> msgs) {
		ChatMsgEntity entity = null;
		if (msgs.size() >= 50) {
			// only the newest 50 messages are stored
			for (int i = 50; i > 0; i--) {
				entity = msgs.get(msgs.size() - i);
				if (entity != null) {
					ContentValues values = new ContentValues();
					addMsg(values, entity);
				}
			}
		} else {
			for (int i = 0; i < msgs.size(); i++) {
				entity = msgs.get(i);
				ContentValues values = new ContentValues();
				addMsg(values, entity);
			}
		}
	}

	/**
	 * The caller passes an empty ContentValues, which is filled with five columns; the id column
	 * is not set. Each call commits its own row in a separate transaction, so a batch from insert
	 * is not atomic.
	 */
	public void addMsg(ContentValues values, ChatMsgEntity entity) {
	    values.put(helper.getMSG_SENDER_NAME(), entity.getName());
	    values.put(helper.getMSG_SENDER_ID(), entity.getRoleID());
	    values.put(helper.getMSG_SEND_DATE(), entity.getDate());
	    values.put(helper.getMSG_SEND_MSG(), entity.getContent());
	    values.put(helper.getMSG_SEND_TYPE(), entity.getMsgType());
	    db.beginTransaction();
		db.insert(helper.getDB_WORLD_TABLE(), null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
	}
	
	public List<ChatMsgEntity> query() {
		ChatMsgEntity entity = null;
		// The read is wrapped in a transaction that ends only after the cursor is closed.
		db.beginTransaction();
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		Cursor cursor = cursorAll();
		if (cursor != null) {
		    if(cursor.getCount() > 0) {
		        int count = cursor.getCount();
		        // read at most the last 50 rows
		        if (count > 50) {
		            cursor.moveToPosition(count - 50);
		        } else if (count > 0 && count <= 50) {
		            cursor.moveToFirst();
		        }
                do{
		            entity = new ChatMsgEntity();
		            entity.setMsgID(cursor.getLong(cursor.getColumnIndex(helper.getMSG_ID())));
		            entity.setName(cursor.getString(cursor.getColumnIndex(helper.getMSG_SENDER_NAME())));
		            entity.setRoleID(cursor.getString(cursor.getColumnIndex(helper.getMSG_SENDER_ID())));
		            entity.setDate(cursor.getString(cursor.getColumnIndex(helper.getMSG_SEND_DATE())));
		            entity.setContent(cursor.getString(cursor.getColumnIndex(helper.getMSG_SEND_MSG())));
		            int msgType = cursor.getInt(cursor.getColumnIndex(helper.getMSG_SEND_TYPE()));
		            // Timeline and system types keep their stored value. Every other row is marked
		            // MINE when its trimmed sender id equals the current role's trimmed id. It is
		            // marked NORMAL otherwise, or when no role is set.
		            if (msgType != MsgType.TIMELINE && msgType != MsgType.SYSTEM) {
		                if (MainActivity.roleStatusEntity != null) {
		                    if (MainActivity.roleStatusEntity.getRoleId().trim().equals(entity.getRoleID()
                                .trim())) {
		                        msgType = MsgType.MINE;
		                    }else {
		                        msgType = MsgType.NORMAL;
		                    }
		                    
		                } else {
		                    msgType = MsgType.NORMAL;
		                }
		                
		            }
		            entity.setMsgType(msgType);
		            list.add(entity);
		        }
		        while(cursor.moveToNext());
		    }
			cursor.close();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return list;
	}

	public void delete() {

	}

	/**
	 * Selects all rows with six columns, oldest id first; query relies on this order to take the
	 * newest 50 from the end, and closes the cursor.
	 */
	public Cursor cursorAll() {

	    final String[] columns = new String[] { helper.getMSG_ID(), helper.getMSG_SENDER_NAME(), helper.getMSG_SENDER_ID(),
	            helper.getMSG_SEND_DATE(), helper.getMSG_SEND_MSG(), helper.getMSG_SEND_TYPE() };
	    return db.query(helper.getDB_WORLD_TABLE(), columns, null, null, null, null, helper.getMSG_ID() + " ASC");
	}
}
