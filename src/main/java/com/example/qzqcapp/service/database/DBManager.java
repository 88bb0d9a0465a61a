/*
 * Keeps a local SQLite database that starts as a copy of a bundled raw resource, and stores
 * notices, system messages, video play records and region lists in it. Each query or write method
 * opens the database, copying the bundled file first if the file is missing, runs its statements,
 * then closes it again. The shared db field is therefore only usable between an openDataBase and a
 * closeDataBase call. loadDBFile asks the server for a database version and starts a download of a
 * new file when that version is higher than the local one. Video records and system messages are
 * scoped to the current UserInfo user name; school and class notices are not.
 */
package com.example.qzqcapp.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.InformItem;
import com.example.qzqcapp.model.SpinnerItem;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.model.Video;
import com.example.qzqcapp.service.PlatformService;
import com.example.qzqcapp.service.download.MultiDownloadManager;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库管理类
 *
 */
public class DBManager {
	/**
	 * The directory and the file name are joined into DB_FILE_PATH. openDataBase checks that path
	 * for existence, and the download in loadDBFile writes to the same directory and name.
	 */
	private static final String DB_FILE_DIR = "/data/data/com.example.qzqcapp/databases/";
	private static final String DB_FILE_NAME = "qzqcedu.db";	//本地数据库文件名
	private static final String DB_FILE_PATH = DB_FILE_DIR + DB_FILE_NAME;
	/**
	 * Size in bytes of each chunk copied from the raw resource into the database file.
	 */
	private static final int BUFFER_SIZE = 1024;
	private static final String TABLE_SCHOOL_MESSAGE = "t_schoolmessage";	//通知表
	private static final String TABLE_CLASS_MESSAGE = "t_classmessage";	//通知表
	private static final String TABLE_SYSTEM_MESSAGE = "t_systemmessage";	//系统消息表
	private static final String TABLE_VIDEO_PLAY_RECORD = "t_video_play_record";	//视频播放记录表
	private static final String COL_MSG_ID = "msgid";	  				//公告ID
	private static final String COL_MSG_TITLE = "msgtitle";	  	//标题
	private static final String COL_MSG_TEXT = "msgtext";	  		//内容
	private static final String COL_CREATE_TIME = "createtime";	//创建时间
	private static final String COL_STATUS = "status";	  	  		//状态
	private static final String COL_USER_ID = "userid";	  		//用户
	private static final String COL_VIDEO_ID = "videoid";	  		//视频ID
	private static final String COL_VIDEO_NAME = "videotitle";   //视频名称
	private static final String COL_VIDEO_URL = "videurl";	      //视频地址
	private static final String COL_VIDEO_PLAYED_TIME = "playedtime";	//视频播放时间
	
	private Context context;

	/**
	 * Replaced on every openDataBase call and released by closeDataBase, so it must not be used
	 * outside such a pair.
	 */
	private SQLiteDatabase db;
	/**
	 * Created lazily by getInstance, which keeps the context from the first call for the life of
	 * the instance.
	 */
	private static DBManager sInstance;
	
	/**
	 * 构造方法
	 * @param context
	 */
	public DBManager(Context context) {
		// Used only to read the bundled raw database resource in openDataBase.
		this.context = context;
	}
	
	/**
	 * 获取单例
	 * @param context
	 * @return
	 */
	public static DBManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DBManager(context);
		}
		
		return sInstance;
	}
	
	/**
	 * 如果本地数据库文件已存在，则删除并从raw目录重新加载
	 * @param context
	 */
	public static void checkDBFile(Context context) {
		File localDBFile = new File(DB_FILE_PATH);
		// Only an existing file is deleted. The open that follows copies the bundled file back in,
		// and the close releases the handle. When the file is absent nothing happens here, because
		// the next open will copy it anyway.
		if (localDBFile.exists()) {
			localDBFile.delete();
			
			DBManager instance = getInstance(context);
			instance.openDataBase();
			instance.closeDataBase();
		}
	}
	
	/**
	 * 打开数据库(如果数据文件不存在，从raw目录复制qzqcedu.db数据库文件到数据库目录)
	 */
	@SuppressWarnings("resource")
	private void openDataBase() {
		File file = new File(DB_FILE_PATH);
		// The bundled copy is made only when the file is missing, so a file already present (for
		// example a downloaded one) is opened as it is.
		if (!file.exists()) {
			//加载本地数据库文件
			try {
				file = new File(DB_FILE_DIR);
				if (!file.exists()) {
					file.mkdirs();
				}
				InputStream is = context.getResources().openRawResource(R.raw.qzqcedu);
				file = new File(DB_FILE_PATH);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				
				// read returns -1 at the end of the stream, and the loop also stops on 0. Each
				// chunk is written and flushed before the next read.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
					fos.flush();
				}
				fos.close();
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Opens the database at the path the file was copied to, or creates an empty database if
		// no file is there.
		db = SQLiteDatabase.openOrCreateDatabase(file, null);
	}
	
	/**
	 * 加载数据库文件
	 */
	public void loadDBFile() {
		//请求数据库版本信息
		PlatformService.getDBVersion(new HttpUtil.IRequestCallBack() {
			// Runs when the version request finishes and compares the server's database version
			// with the local one.
			@Override
			public void onRequestComplete(int requestCode, String responseMsg) {
				LogUtil.d("loadDBFile() responseMsg = "+responseMsg);
				//解析
				String reply = String.valueOf(responseMsg).replace("[", "").replace("]", "");
				String result = JSONUtils.getString(reply, "msg", "");
				// A missing dbVersion defaults to "0", which never exceeds the local version.
				// Non-numeric text makes Integer.valueOf throw NumberFormatException.
				String serverDBVersion = JSONUtils.getString(result, "dbVersion", "0");
				int version = Integer.valueOf(serverDBVersion);
				
				//如果服务器版本比本地高，则更新本地数据库
				openDataBase();
				// getVersion reads SQLite's user_version of the local file. For example, a server
				// version of 3 against a local 2 starts the download, while 2 against 2 does
				// nothing.
				if (version > db.getVersion()) {
					String downloadUrl = JSONUtils.getString(result, "downloadUrl", "");
					MultiDownloadManager mdm = new MultiDownloadManager();
					// The download targets the same directory and file name as the local database,
					// so the new file replaces what openDataBase will open next time.
					mdm.multiDownload(new DBDownloadCallBack(), DB_FILE_DIR, downloadUrl, DB_FILE_NAME, 1);
				}
				
				// Runs straight after the download is started, without waiting for it;
				// DBDownloadCallBack closes the database again when the download completes.
				closeDataBase();
			}
		});
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeDataBase() {
		// The null and isOpen checks make this a no-op if nothing was opened or the handle was
		// already closed.
		if (db!=null && db.isOpen()) {
			db.close();
		}
	}
	
	/**
	 * 获取下拉列表的数据列表
	 * @param type 	列表类型
	 * @param parentCode 父级节点code
	 * @return 列表数据
	 */
	public List<SpinnerItem> getDataList(SpinnerItem.SpinnerType type, String parentCode) {
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		String sql = null;
		String[] args = null;
		// The province level takes the rows whose leve is "1". Every other level takes the
		// children of parentCode, and a null parentCode is passed as the text "null".
		if (type.ordinal() == SpinnerItem.SpinnerType.PROVINCE.ordinal()) {
			sql = "select * from tb_prov_city_area_street where leve=\"1\"";
		} else {
			sql = "select * from tb_prov_city_area_street where parentId =?";
			args = new String[]{String.valueOf(parentCode)};
		}
		
		SpinnerItem item = null;
		
		openDataBase();
		Cursor c = db.rawQuery(sql, args);
		try {
			String code = null;
			String name = null;
			while (c.moveToNext()) {
				code = c.getString(c.getColumnIndex("code"));
				// Names are stored as blobs and decoded as UTF-8 bytes.
				name = new String(c.getBlob(c.getColumnIndex("name")), "utf-8");
				
				item = new SpinnerItem(type, name, code);
				items.add(item);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		c.close();
		closeDataBase();
		
		return items;
	}
	
	/**
	 * 添加视频播放记录
	 * @param video
	 * @return	true 添加成功; false 添加失败
	 */
	public boolean insertVideoPlayRecord(Video video) {
		openDataBase();
		// Deleting any record with the same video name for this user before the insert means that
		// inserting through this method keeps a single, latest record per name and user.
		db.delete(TABLE_VIDEO_PLAY_RECORD, COL_VIDEO_NAME+"=? and "+COL_USER_ID+"=?", new String[]{video.getName(), UserInfo.getInstance().getUserName()});
		
		ContentValues values = new ContentValues();
		values.put(COL_VIDEO_NAME, video.getName());
		values.put(COL_VIDEO_URL, video.getUrl());
		values.put(COL_VIDEO_PLAYED_TIME, video.getLastPlayedTime());
		values.put(COL_USER_ID, UserInfo.getInstance().getUserName());
		long id = db.insert(TABLE_VIDEO_PLAY_RECORD, null, values);
		closeDataBase();
		
		// insert returns -1 on failure and the new row id otherwise.
		return id > 0;
	}
	
	/**
	 * 查询视频播放记录
	 * @return
	 */
	public List<Video> queryVideoRecord() {
		openDataBase();
		
		ArrayList<Video> videos = new ArrayList<Video>();
		// Only rows belonging to the current user name are returned.
		Cursor c = db.query(TABLE_VIDEO_PLAY_RECORD, null, COL_USER_ID+"=?", new String[]{UserInfo.getInstance().getUserName()}, null, null, null);
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex(COL_VIDEO_ID));
			String name = c.getString(c.getColumnIndex(COL_VIDEO_NAME));
			String url = c.getString(c.getColumnIndex(COL_VIDEO_URL));
			long lastPlayedTime = c.getLong(c.getColumnIndex(COL_VIDEO_PLAYED_TIME));
			
			videos.add(new Video(id, name, url, lastPlayedTime));
		}
		
		c.close();
		closeDataBase();
		
		return videos;
	}
	
	/**
	 * 删除视频播放记录
	 * @param videoName
	 * @return	true 删除成功; false 删除失败
	 */
	public boolean deleteVideoRecordByName(String videoName) {
		openDataBase();
		
		int count = db.delete(TABLE_VIDEO_PLAY_RECORD, COL_VIDEO_NAME+"=? and "+COL_USER_ID+"=?", new String[]{videoName, UserInfo.getInstance().getUserName()});
		
		closeDataBase();
		
		return count > 0;
	}
	
	/**
	 * 添加系统消息
	 * @param item
	 * @return	true 添加成功; false 添加失败
	 */
	public boolean insertSystemNotification(InformItem item) {
		openDataBase();
		
		ContentValues values = new ContentValues();
		values.put(COL_MSG_ID, item.getId());
		values.put(COL_MSG_TITLE, item.getTitle());
		values.put(COL_MSG_TEXT, item.getContent());
		values.put(COL_CREATE_TIME, item.getTime());
		values.put(COL_STATUS, item.getStatus());
		values.put(COL_USER_ID, UserInfo.getInstance().getUserName());
		long id = db.insert(TABLE_SYSTEM_MESSAGE, null, values);
		
		closeDataBase();
		
		return id > 0;
	}
	
	/**
	 * 查询系统消息
	 * @return
	 */
	public List<InformItem> querySystemMessage() {
		openDataBase();
		
		ArrayList<InformItem> items = new ArrayList<InformItem>();
		Cursor c = db.query(TABLE_SYSTEM_MESSAGE, null, COL_USER_ID+"=?", new String[]{UserInfo.getInstance().getUserName()}, null, null, null);
		while (c.moveToNext()) {
			String id = c.getString(c.getColumnIndex(COL_MSG_ID));
			String title = c.getString(c.getColumnIndex(COL_MSG_TITLE));
			String content = c.getString(c.getColumnIndex(COL_MSG_TEXT));
			String time = c.getString(c.getColumnIndex(COL_CREATE_TIME));
			int status = c.getInt(c.getColumnIndex(COL_STATUS));
			
			// The type is set to 0, which updateInformStatus and isInformExist map to the system
			// message table.
			items.add(new InformItem(id, title, time, content, status, 0));
		}
		
		c.close();
		closeDataBase();
		
		return items;
	}
	
	/**
	 * 查询通知
	 * @param type 类型(1:学校公告 2:班级通知)
	 * @return
	 */
	public List<InformItem> queryInformMessage(int type) {
		String targetTable = TABLE_SCHOOL_MESSAGE;
		// Any type other than 2, not just 1, reads the school table.
		if (type == 2) {
			targetTable = TABLE_CLASS_MESSAGE;
		}
		
		openDataBase();
		
		ArrayList<InformItem> items = new ArrayList<InformItem>();
		// Rows are returned with the newest createtime first.
		Cursor c = db.query(targetTable, null, null, null, null, null, "createtime desc");
		while (c.moveToNext()) {
			String id = c.getString(c.getColumnIndex(COL_MSG_ID));
			String title = c.getString(c.getColumnIndex(COL_MSG_TITLE));
			String content = c.getString(c.getColumnIndex(COL_MSG_TEXT));
			String time = c.getString(c.getColumnIndex(COL_CREATE_TIME));
			int status = c.getInt(c.getColumnIndex(COL_STATUS));
			
			InformItem item = new InformItem(id, title, time, content, status, type);
			
			items.add(item);
			
			// Logs every item as it is read.
			item.print("DBManager/ queryInformMessage()");
		}
		
		c.close();
		closeDataBase();
		
		return items;
	}
	
	/**
	 * 添加学校公告
	 * @param item	InformItem对象
	 * @return
	 */
	public boolean insertSchoolInform(InformItem item) {
		openDataBase();
		
		ContentValues values = new ContentValues();
		values.put(COL_MSG_ID, item.getId());
		values.put(COL_MSG_TITLE, item.getTitle());
		values.put(COL_MSG_TEXT, item.getContent());
		values.put(COL_CREATE_TIME, item.getTime());
		values.put(COL_STATUS, item.getStatus());
		// No user id is stored here, so school notices are shared by every user of the device;
		// insertClassInform behaves the same way.
		long id = db.insert(TABLE_SCHOOL_MESSAGE, null, values);
		
		closeDataBase();
		
		return id > 0;
	}
	
	/**
	 * 添加班级通知
	 * @param item	InformItem对象
	 * @return
	 */
	public boolean insertClassInform(InformItem item) {
		openDataBase();
		
		ContentValues values = new ContentValues();
		values.put(COL_MSG_ID, item.getId());
		values.put(COL_MSG_TITLE, item.getTitle());
		values.put(COL_MSG_TEXT, item.getContent());
		values.put(COL_CREATE_TIME, item.getTime());
		values.put(COL_STATUS, item.getStatus());
		long id = db.insert(TABLE_CLASS_MESSAGE, null, values);
		
		closeDataBase();
		
		return id > 0;
	}
	
	/**
	 * 添加通知(可能是多份)
	 * @param items 多份通知
	 * @param type	类型(2:班级通知 其他:学校公告)
	 * @return
	 */
	public int insertMultiInforms(List<InformItem> items, int type) {
		String targetTable = TABLE_SCHOOL_MESSAGE;
		if (type == 2) {
			targetTable = TABLE_CLASS_MESSAGE;
		}

		openDataBase();
		
		int count = 0;
		ContentValues values;
		// Each row is inserted on its own, with no transaction. The result counts only successful
		// inserts, and an empty list returns 0.
		for (InformItem item : items) {
			values = new ContentValues();
			values.put(COL_MSG_ID, item.getId());
			values.put(COL_MSG_TITLE, item.getTitle());
			values.put(COL_MSG_TEXT, item.getContent());
			values.put(COL_CREATE_TIME, item.getTime());
			values.put(COL_STATUS, item.getStatus());
			long id = db.insert(targetTable, null, values);
			if (id > 0) {
				count++;
			}
		}
		
		LogUtil.d("DBManager/ insertMultiInforms() count = "+count);
		
		closeDataBase();
		
		return count;
	}
	
	public void clearSchoolInform() {
		openDataBase();
		// A null where clause deletes every row in the table.
		db.delete(TABLE_SCHOOL_MESSAGE, null, null);
		closeDataBase();
	}

	public void clearClassInform() {
		openDataBase();
		db.delete(TABLE_CLASS_MESSAGE, null, null);
		closeDataBase();
	}
	
	/**
	 * 更新通知消息状态
	 * @param item 通知消息实体
	 * @return
	 */
	public boolean updateInformStatus(InformItem item) {
		String targetTable = null;
		// Type 2 maps to class notices, 1 to school notices, and any other value to system
		// messages. Rows are matched by msgid only.
		if (item.getType() == 2) {
			targetTable = TABLE_CLASS_MESSAGE;
		} else if (item.getType() == 1){
			targetTable = TABLE_SCHOOL_MESSAGE;
		} else {
			targetTable = TABLE_SYSTEM_MESSAGE;
		}
		
		openDataBase();
		
		ContentValues values = new ContentValues();
		values.put(COL_STATUS, item.getStatus());
		// update returns the number of rows changed, so an id that does not exist gives false.
		int count = db.update(targetTable, values, COL_MSG_ID+"=?", new String[]{item.getId()});
		
		closeDataBase();
		
		return count > 0;
	}
	
	/**
	 * 获取消息ID->状态映射集合
	 * @param isSchoolInform 消息类型(true:学校公告 false:班级通知)
	 * @return
	 */
	public Map<String, Integer> getMsgStatusMap(boolean isSchoolInform) {
		String targetTable = TABLE_SCHOOL_MESSAGE;
		if (!isSchoolInform) {
			targetTable = TABLE_CLASS_MESSAGE;
		}
		
		openDataBase();
		
		Map<String, Integer> resultMap = new HashMap<String, Integer>();
		// If a msgid appears more than once, the status of the last row read wins in the map.
		Cursor c = db.query(targetTable, new String[]{COL_MSG_ID, COL_STATUS}, null, null, null, null, null);
		while (c.moveToNext()) {
			resultMap.put(c.getString(c.getColumnIndex(COL_MSG_ID)), c.getInt(c.getColumnIndex(COL_STATUS)));
		}
		
		c.close();
		closeDataBase();
		
		return resultMap;
	}
	
	public int getUnReadSchoolInformCount()  {
		openDataBase();
		// The unread status is passed as its string form and compared with the stored status
		// column. Only the number of matching rows is used.
		Cursor c = db.query(TABLE_SCHOOL_MESSAGE, null, COL_STATUS+"=?", new String[]{String.valueOf(InformItem.Status.UNREAD)}, null, null, null);
		int count = c.getCount();
		c.close();
		closeDataBase();
		
		return count;
	}
	
	public int getUnReadClassInformCount()  {
		openDataBase();
		Cursor c = db.query(TABLE_CLASS_MESSAGE, null, COL_STATUS+"=?", new String[]{String.valueOf(InformItem.Status.UNREAD)}, null, null, null);
		int count = c.getCount();
		c.close();
		closeDataBase();
		
		return count;
	}
	
	public int getUnReadInformCount() {
		// Opens and closes the database twice, once for each table.
		return getUnReadSchoolInformCount() + getUnReadClassInformCount();
	}
	
	/**
	 * 判断公告/通知是否已经存在
	 * @param type	类型
	 * @param id	主键ID
	 * @return  true:已存在   false:不存在
	 */
	public boolean isInformExist(int type, String id) {
		String targetTable = null;
		if (type == 1) {
			targetTable = TABLE_SCHOOL_MESSAGE;
		} else if (type == 2) {
			targetTable = TABLE_CLASS_MESSAGE;
		} else {
			targetTable = TABLE_SYSTEM_MESSAGE;
		}
		
		openDataBase();
		
		// The lookup matches on msgid alone, with no filter on the user.
		Cursor c = db.query(targetTable, null, COL_MSG_ID+"=?", new String[]{id}, null, null, null);
		int count = c.getCount();
		c.close();
		
		closeDataBase();
		
		LogUtil.d("DBManager/ isInformExist() "+(count > 0));
		return count > 0;
	}
	
	/**
	 * When the file download finishes, whether it succeeded or not, closes any handle still open.
	 */
	private class DBDownloadCallBack implements MultiDownloadManager.IDownloadCallBack {
		
		@Override
		public void onDownloadComplete(boolean success) {
			closeDataBase();
		}
	}
}
