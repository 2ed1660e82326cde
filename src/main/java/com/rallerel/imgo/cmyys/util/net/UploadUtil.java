/*
 * Uploads files to a URL as multipart POST requests on a new background thread, one request per
 * file. Each request carries the file under "pic" together with business type, order number, user
 * id, file type and object id fields. After the last request, the thread sends one message holding
 * a result string to a Handler bound to the main looper, and that Handler passes the string to the
 * caller's UploadFileResults. The two public entry points both build this Handler and differ only
 * in the starting order number they pass to upFile.
 */
package com.rallerel.imgo.cmyys.util.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rallerel.imgo.cmyys.service.RememberUserIdService;

import java.io.File;
import java.net.ProxySelector;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class UploadUtil {
    private static final String TAG = "uploadFile";
    /**
     * In milliseconds; used for both the connect timeout and the socket read timeout.
     */
    private static final int TIME_OUT = 50000; //超时时间
    private static final String CHARSET = "utf-8"; //设置编码


    /**
     * 上传文件
     *
     * @param file1      要上传的文件
     * @param RequestURL 请求的rul
     */
    public static void uploadFile(Context context, File file1, String RequestURL, int imgOrderNum1, String busiType1, String fileType1, String ObjectId1, final UploadFileResults fileResults) {

        // Bound to the main looper, so handleMessage and the callback run on the UI thread even
        // though upFile sends the message from a worker thread.
        Handler mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.d("上传头像结果", msg.obj.toString());
                fileResults.onResults((String) msg.obj);

            }
        };
        List<File> files = new ArrayList<>();
        files.add(file1);
        // The single file is numbered with the given imgOrderNum1.
        upFile(RequestURL, files, imgOrderNum1, mHandler, busiType1, fileType1, ObjectId1);


    }

    public static void uploadFile(Context context, final List<File> file1, String RequestURL, String busiType1, String fileType1, String ObjectId1, final UploadFileResults fileResults) {

        Handler mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.d("上传头像结果", msg.obj.toString());
                fileResults.onResults((String) msg.obj);

            }
        };
        // List uploads are numbered from 1 in list order.
        upFile(RequestURL, file1, 1, mHandler, busiType1, fileType1, ObjectId1);
    }

    private static void upFile(final String RequestURL, final List<File> file1, final int imgOrderNum1, final Handler mHandler, final String busiType1, final String fileType1, final String ObjectId1) {

        new Thread(new Runnable() {
                       @Override
                       public void run() {
                           // Each request overwrites this value, so the value finally sent holds
                           // only the last file's outcome; an empty list sends "fail" without
                           // making any request.
                           String resultString = "fail";
                           for (int i = 0; i < file1.size(); i++) {
                               // A new request, entity and client are built for each file.
                               HttpPost httpPost = new HttpPost(RequestURL);

                               MultipartEntity reqEntity = new MultipartEntity();

                               if (!"".equals(file1.get(i).getAbsoluteFile())) {
                                   FileBody fileBody = new FileBody(file1.get(i));

                                   reqEntity.addPart("pic", fileBody);
                               }

                               StringBody busiType, imgOrderNum, userId, fileType, objectId;
                               HttpClient httpclient = null;
                               try {
                                   busiType = new StringBody(busiType1, Charset.forName(CHARSET));
                                   reqEntity.addPart("busiType", busiType);
                                   // The order number counts on from the first one given: in the
                                   // list form the third file is sent as "3".
                                   imgOrderNum = new StringBody(String.valueOf(imgOrderNum1 + i));
                                   reqEntity.addPart("imgOrderNum", imgOrderNum);
                                   userId = new StringBody(String.valueOf(RememberUserIdService.getLocalUserId()));
                                   reqEntity.addPart("userId", userId);
                                   fileType = new StringBody(fileType1, Charset.forName(CHARSET));
                                   reqEntity.addPart("fileType", fileType);
                                   objectId = new StringBody(ObjectId1, Charset.forName(CHARSET));
                                   reqEntity.addPart("objectId", objectId);
                                   httpPost.setEntity(reqEntity);

                                   // Each file gets its own client, whose connection manager is
                                   // shut down in finally whether the request succeeds or throws.
                                   httpclient = new DefaultHttpClient();
                                   HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), TIME_OUT);
                                   HttpConnectionParams.setSoTimeout(httpclient.getParams(), TIME_OUT);
                                   // Routes as the JVM's proxy settings say (DefaultHttpClient alone ignores them).
                                   ((DefaultHttpClient) httpclient).setRoutePlanner(new ProxySelectorRoutePlanner(httpclient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
                                   HttpResponse httpResponse = httpclient.execute(httpPost);
                                   int status = httpResponse.getStatusLine().getStatusCode();
                                   // Only status 200 yields the response body; any other status,
                                   // and any exception while building or sending, yields "fail".
                                   if (status == 200) {
                                       resultString = EntityUtils.toString(httpResponse.getEntity());
                                   } else {
                                       resultString = "fail";
                                   }

                               } catch (Exception e) {
                                   e.printStackTrace();
                                   resultString = "fail";
                               } finally {
                                   if (httpclient != null) {
                                       httpclient.getConnectionManager().shutdown();
                                   }
                               }


                           }
                           // Sent once after the loop, not once per file.
                           Message msg = new Message();
                           msg.obj = resultString;
                           mHandler.sendMessage(msg);
                       }

                   }


        ).

                start();

    }

    /**
     * Receives either the body of a 200 response or "fail", on the main thread.
     */
    public interface UploadFileResults {
        public void onResults(String response);
    }
}
