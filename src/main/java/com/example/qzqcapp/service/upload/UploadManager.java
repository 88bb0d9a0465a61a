/*
 * Uploads files and images to a resource server on a two-thread pool and reports each result back
 * through a callback. Each public method builds a JSON request description, sends it with
 * SocketHttpUpload.post alongside one file per request, and posts the outcome to the Handler so
 * the callback runs on that Handler's thread. Image uploads pull the pending image list from the
 * application object, compress each image first, and delete the compressed copies after sending.
 * The callback is invoked once per call, even when an exception interrupts the upload.
 */
package com.example.qzqcapp.service.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.R;
import com.example.qzqcapp.model.FormFile;
import com.example.qzqcapp.model.ImageItem;
import com.example.qzqcapp.util.BitmapCache;
import com.example.qzqcapp.util.Config;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager {
	
	/**
	 * Created lazily by getInstance on first use; later calls reuse it.
	 */
	private static UploadManager instance;
	/**
	 * At most two uploads run at the same time; further submitted tasks wait in the pool's queue.
	 */
	private ExecutorService service = Executors.newFixedThreadPool(2);
	/**
	 * Bound to the Looper of whichever thread first calls getInstance, so every callback runs on
	 * that thread, which therefore needs a Looper.
	 */
	private Handler handler = new Handler();
	
	private UploadManager() {
	}
	
	public static UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}
		return instance;
	}
	
	/**
	 * Sends one file and hands the callback the resource URL taken from the reply, or null if the
	 * request failed or the reply had no URL.
	 */
	public void uploadFile(final TypeCode typeCode, final String fileName,
			String filePath, final IUploadCompleteCallBack callBack) {
		final FormFile formfile = new FormFile(fileName, new File(filePath), "Resource",
				null);
		final String urlPath = Config.RESOURCE + Config.UPLOAD_FILE;
		service.submit(new Runnable() {
			@Override
			public void run() {
				String responseMsg = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject object = new JSONObject();
					object.put("appcode", Config.VALUE_APP_CODE);
					object.put("appsecret", Config.VALUE_APP_SECRET);
					object.put("typecode", typeCode);
					object.put("filename", fileName);
					
					// The request metadata travels as a single "json" form field holding the
					// serialized object.
					map.put("json", String.valueOf(object));
					responseMsg = SocketHttpUpload.post(urlPath, map, formfile);
					LogUtil.d("uploadFile()  responseMsg = " + responseMsg);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d("上传头像异常：  " + e.getMessage());
				} finally {
					if (callBack != null) {
						final String result = responseMsg;
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onUploadComplete(getUploadFileUrl(result));
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Same flow as uploadFile, but it always uses TypeCode.USER_FILE, adds the "plat" field, and
	 * passes the raw server reply to the callback without extracting a URL.
	 */
	public void uploadLog(final String fileName, final String filePath, final IUploadCompleteCallBack callBack) {
		final FormFile formfile = new FormFile(fileName, new File(filePath), "Resource",
				null);
		final String urlPath = Config.RESOURCE + Config.UPLOAD_FILE;
		service.submit(new Runnable() {
			@Override
			public void run() {
				String responseMsg = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject object = new JSONObject();
					object.put("appcode", Config.VALUE_APP_CODE);
					object.put("appsecret", Config.VALUE_APP_SECRET);
					object.put("typecode", TypeCode.USER_FILE);
					object.put("filename", fileName);
					object.put("plat", "android");
					
					map.put("json", String.valueOf(object));
					long startTime = System.currentTimeMillis();
					responseMsg = SocketHttpUpload.post(urlPath, map, formfile);
					LogUtil.d("wpp", "上传log耗时： " + (System.currentTimeMillis() - startTime) + " ms");
					LogUtil.d("uploadLog()  responseMsg = " + responseMsg);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d("上传Log异常：  " + e.getMessage());
				} finally {
					if (callBack != null) {
						final String result = responseMsg;
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onUploadComplete(result);
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Skips any text before the first "{", reads the "msg" field as a string, then parses that
	 * string as JSON to get "resourcefileurl". An empty reply, no "{", or an unparsable msg
	 * returns null.
	 */
	private String getUploadFileUrl(String responseMsg) {
		LogUtil.d("wpp", "upload responseMsg = " + responseMsg);
		String url = null;
		if (!TextUtils.isEmpty(responseMsg)) {
			int index = responseMsg.indexOf("{");
			if (index != -1) {
				String json = responseMsg.substring(index);
				String content = JSONUtils.getString(json, "msg", "");
				try {
					JSONObject object = new JSONObject(content);
					url = object.getString("resourcefileurl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return url;
	}
	
	/**
	 * Uploads every pending image one request at a time and gathers each reply's "msg" object into
	 * a JSON-array string.
	 */
	public void uploadMultiFiles(final TypeCode typeCode, final IUploadCompleteCallBack callBack) {
		final String urlPath = Config.RESOURCE + Config.UPLOAD_FILE;
		service.submit(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject object = new JSONObject();
				final StringBuffer returnMsg = new StringBuffer();
				try {
					object.put("appcode", Config.VALUE_APP_CODE);
					object.put("appsecret", Config.VALUE_APP_SECRET);
					object.put("typecode", typeCode);
					
					map.put("json", String.valueOf(object));
					
					returnMsg.append("[");
					List<String> imagePathList = getSelectedImagePathList();
					for (String path : imagePathList) {
						File file = new File(path);
						FormFile formFile = new FormFile(file.getName(), file, "Resource", null);
						
						String responseMsg = SocketHttpUpload.post(urlPath, map, formFile);
						// The compressed copy is deleted right after its request, whether or not
						// the reply is usable.
						file.delete();
						if (TextUtils.isEmpty(responseMsg)) {
							continue;
						}
						try {
							// Takes the text between the first "[" and the first "]" and strips
							// backslashes; a reply without both brackets throws here, and only
							// that image is skipped.
							String fileInfoStr = responseMsg.substring(responseMsg.indexOf("[") + 1, responseMsg.indexOf("]")).replace("\\", "");
							JSONObject fileInfoObject = new JSONObject(fileInfoStr);
							returnMsg.append(fileInfoObject.getJSONObject("msg"));
							returnMsg.append(",");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Removes the trailing comma. With two good replies this gives "[{..},{..}]";
					// with none, length stays 1 and the result is "[]".
					if (returnMsg.length() > 1) {
						returnMsg.deleteCharAt(returnMsg.length() - 1);
					}
					returnMsg.append("]");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (callBack != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onUploadComplete(returnMsg.toString());
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Uploads every pending image to the given album and reports a localized success/failure
	 * count, or a fixed message if any image could not be compressed.
	 */
	public void uploadImage2Album(final Context context, final String albumCode, final IUploadCompleteCallBack callBack) {
		final String urlPath = Config.RESOURCE + Config.UPLOAD_IMAGE_TO_ALBUM;
		service.submit(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject object = new JSONObject();
				final StringBuilder returnMsg = new StringBuilder();
				boolean hasAbnormalImage = false;
				try {
					object.put("appcode", Config.VALUE_APP_CODE);
					object.put("appsecret", Config.VALUE_APP_SECRET);
					object.put("openid", SPUtils.get("userdata", context, "openid", ""));
					object.put("typecode", TypeCode.SYSTEM_IMAGE);
					object.put("albumcode", albumCode);
					
					map.put("json", String.valueOf(object));
					
					int successNum = 0, failNum = 0;
					long startTime = System.currentTimeMillis();
					List<String> imagePathList = getSelectedImagePathList();
					// an image that failed to compress shows up as a null path
					if (imagePathList.contains(null)) {
						hasAbnormalImage = true;
						for (String path : imagePathList) {
							if (path != null) {
								new File(path).delete();
							}
						}
						// Returning inside try still runs finally, so the callback gets the
						// abnormal-format message and nothing is uploaded.
						return;
					}
					for (String path : imagePathList) {
						File file = new File(path);
						FormFile formFile = new FormFile(file.getName(), file, "Resource", null);
						long imageStartTime = System.currentTimeMillis();
						String responseMsg = SocketHttpUpload.post(urlPath, map, formFile);
						LogUtil.d("wpp", "上传一张图片耗时： " + (System.currentTimeMillis() - imageStartTime) + " ms");
						try {
							// If "]" is missing, substring(0, -1) throws IndexOutOfBoundsException
							// and the full reply is kept; a null reply throws
							// NullPointerException, caught below and set to null.
							responseMsg = responseMsg.substring(responseMsg.indexOf("[") + 1, responseMsg.indexOf("]"));
						} catch (IndexOutOfBoundsException e) {
							LogUtil.d("上传图片后没有返回相应的文件信息导致异常，其实图片已经上传成功 ---111");
							e.printStackTrace();
						} catch (Exception e) {
							LogUtil.d("上传图片后没有返回信息导致异常 ---222" + e.getStackTrace());
							responseMsg = null;
						}
						String msg = JSONUtils.getString(responseMsg, "msg", null);
						// A missing msg or the literal "error" counts as a failure; for example,
						// three images with one "error" reply give successNum 2 and failNum 1.
						if (msg == null || msg.equals("error")) {
							failNum++;
						} else {
							successNum++;
						}
						file.delete();
					}
					LogUtil.d("wpp", "上传所有图片耗时： " + (System.currentTimeMillis() - startTime) + " ms");
					returnMsg.append(context.getResources().getString(R.string.upload_image_result, successNum, failNum));
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (callBack != null) {
						final boolean abnormal = hasAbnormalImage;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (abnormal) {
									callBack.onUploadComplete(context.getString(R.string.selected_images_contain_abnormal_format));
								} else {
									callBack.onUploadComplete(returnMsg.toString());
								}
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Compresses each image in the application's pending-image map, passing 60 to compressImage,
	 * and keeps the order in which the map's values iterate. Entries can be null when compression
	 * returns null.
	 */
	private List<String> getSelectedImagePathList() {
		List<String> imageList = new ArrayList<String>();
		for (ImageItem item : QzqceduApplication.getInstance().getToUploadImageMap().values()) {
			String compressImagePath = BitmapCache.compressImage(item.imagePath, 60);
			imageList.add(compressImagePath);
		}
		return imageList;
	}
	
	/**
	 * Builds one FormFile per path at the same index, leaving a null slot for an empty or null
	 * path.
	 */
	private FormFile[] getFormFileArray(List<String> imagePathList) {
		FormFile[] files = new FormFile[imagePathList.size()];
		for (int i = 0; i < imagePathList.size(); i++) {
			String imagePath = imagePathList.get(i);
			if (!TextUtils.isEmpty(imagePath)) {
				File file = new File(imagePath);
				files[i] = new FormFile(file.getName(), file, "Resource", null);
			}
		}
		return files;
	}
	
	/**
	 * Receives the outcome string on the Handler's thread; each upload method documents what that
	 * string holds.
	 */
	public interface IUploadCompleteCallBack {
		public void onUploadComplete(String returnMsg);
	}
	
	/**
	 * Sent as the "typecode" field, serialized by its constant name.
	 */
	public enum TypeCode {
		USER_FILE, SYSTEM_IMAGE, USER_IMAGE
	}
}
