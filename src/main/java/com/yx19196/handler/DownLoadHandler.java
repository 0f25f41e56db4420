/*
 * Takes a reply whose data field holds a package URL, downloads that file through the system
 * DownloadManager into the public Downloads directory, and opens it with the package installer.
 * The enqueued download id is kept in the default SharedPreferences under DL_ID and serves as a
 * single in-flight marker: while it is present, no new download is enqueued and the recorded one
 * is queried instead. A receiver for ACTION_DOWNLOAD_COMPLETE re-queries that id. On success it
 * clears the stored id and installs; on failure it removes the download and clears the id.
 * downLuLuApk sets fileName, downloadManager and prefs, which queryDownloadStatus and install rely
 * on.
 */
package com.yx19196.handler;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.DownLoadResponse;
import com.yx19196.bean.HttpPostResultVo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 下载安装包 由系统DownloadManager下载
 *
 */
public class DownLoadHandler extends Handler{
    private DownloadManager downloadManager;
    private SharedPreferences prefs;
    private Context context;
    /**
     * Preference key under which the pending download id is stored.
     */
    private static final String DL_ID = "downloadId";
    /**
     * Last path segment of the URL, shared by the download destination and install.
     */
    private String fileName;
    /**
     * Keeps the completion receiver from being registered more than once per handler instance.
     */
    private boolean registered;

    public DownLoadHandler(Context context){
        this.context=context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HttpPostResultVo result=(HttpPostResultVo)msg.obj;
        if(result!=null&&result.getResultCode()==YXHttpPost.SUCCESS){
            Gson gson=new Gson();
            DownLoadResponse response=null;
            try{
                response=gson.fromJson(result.getResultContent(),DownLoadResponse.class);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            if(response!=null) {
                // State "1" means data holds the package URL.
                if (response.getState().equals("1")) {
                    String url=response.getData();
                    downLuLuApk(url);

                } else {
                    Toast.makeText(context, response.getErrcMsg(), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context,"获取数据失败！",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(context,result!=null?result.getResultContent():"获取数据失败！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The broadcast's own extras are not read; the status is looked up by the id stored in prefs.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    };

    private void downLuLuApk(String url){
        // For example, ".../files/game.apk" gives "game.apk".
        fileName = getFileName(url);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A file with the same name already in Downloads counts as downloaded and is installed
        // directly.
        File file=new File(Environment.getExternalStorageDirectory() + "/"+Environment.DIRECTORY_DOWNLOADS+"/"+ fileName);
        if(!prefs.contains(DL_ID)){
            if(!file.exists()){
                // The URL is encoded with encodeGB before parsing, while the MIME type is taken
                // from the extension of the raw URL.
                Uri resource = Uri.parse(encodeGB(url));
                DownloadManager.Request request = new DownloadManager.Request(resource);
                // The download may use mobile or Wi-Fi, but not roaming.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setAllowedOverRoaming(false);
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                String mimeString = mimeTypeMap.getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(url));
                request.setMimeType(mimeString);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setVisibleInDownloadsUi(true);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileName);
                request.setTitle(fileName);
                long id = downloadManager.enqueue(request);
                // commit writes the id synchronously, so a later query or completion broadcast can
                // find it.
                prefs.edit().putLong(DL_ID, id).commit();
            }else {
                install();
            }
        }else{
            // A download is already recorded, so its status is checked instead of starting
            // another; if it has finished, it is installed now.
            queryDownloadStatus();
        }
        // The receiver is registered only on the first call, after the steps above.
        if(!registered){
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            registered=true;
        }
    }
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(prefs.getLong(DL_ID, 0));
        Cursor c = downloadManager.query(query);
        // An empty cursor, meaning no download with that id, leaves prefs untouched.
        if(c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch(status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:

                    // Still in progress: nothing to do here, because the completion broadcast
                    // calls this method again.
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // 移除储存的下载ID.
                    prefs.edit().clear().commit();
                    install();
                    break;
                case DownloadManager.STATUS_FAILED:
                    // 下载失败后从DownloadManager 和 SharedPreferences 中移除下载ID
                    downloadManager.remove(prefs.getLong(DL_ID, 0));
                    prefs.edit().clear().commit();
                    break;
            }
        }
        c.close();
    }

    /**
     * Returns the text after the last '/', or null when there is no slash; "a/b/c.apk" gives
     * "c.apk".
     */
    public String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        if (start != -1)
            return pathandname.substring(start + 1);
        else
            return null;
    }

    public String encodeGB(String string){
        String[] split = string.split("/");
        for(int i=1;i<split.length;i++){
            try {
                split[i] = URLEncoder.encode(split[i],"GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            split[0]=split[0]+"/"+split[i];
        }
        split[0]=split[0].replaceAll("\\+", "%20");
        return split[0];
    }

    /**
     * Opens Downloads/fileName with the APK MIME type; fileName must already be set by
     * downLuLuApk.
     */
    public void install(){
        //构建打开文件意图
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //设置intent的数据和mime类型
        intent.setDataAndType(
                Uri.fromFile(
                        new File(
                                Environment.getExternalStorageDirectory() + "/"
                                        + Environment.DIRECTORY_DOWNLOADS + "/"
                                        + fileName)),
                "application/vnd.android.package-archive");

        context.startActivity(intent);
    }

}
