/*
 * Shows the About screen, whose check-for-update button only displays a fixed "latest version"
 * message. It also holds an APK download flow: a code-4 message on handler calls showDialog(url),
 * which shows a full-width progress dialog and starts a worker thread running down_file. down_file
 * saves the file under "/sdcard/" and posts codes to downloadHandler. The worker writes fileSize,
 * downLoadFileSize and filePath, and the handler reads them to move the bar and, on completion,
 * open the package installer on the file.
 */
package com.bm.unimpeded.activity.setup;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.unimpeded.R;
import com.bm.unimpeded.activity.BaseActivity;
import com.bm.unimpeded.helper.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

public class SetUpAboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView btn_jianchagengxin;
	int currentVersionCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_setup_about);
		initView();
		setTitleName("关于");
	}

	@Override
	public void clickLeft() {
		finish();
		super.clickLeft();
	}

	private void initView() {
		btn_jianchagengxin = findTextViewById(R.id.btn_jianchagengxin);
		btn_jianchagengxin.setOnClickListener(this);

		currentVersionCode = Tools.getVersionCode(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_jianchagengxin:
			// The button answers with a fixed message and sends no request.
			dialogToast("已是最新版本");
			break;
		default:
			break;
		}
	}

	private void versUpdates() {
		showProgressDialog();
	}

	ProgressBar pb;
	Dialog dialog;

	/**
	 * The dialog is full width and cannot be dismissed by touching outside it. The download runs
	 * on a worker thread and reports progress through downloadHandler.
	 */
	private void showDialog(final String url) {
		dialog = new Dialog(context, R.style.mydailog);
		View vDialog = LayoutInflater.from(context).inflate(R.layout.v_dialog_updateversion, null);
		dialog.setContentView(vDialog);
		WindowManager wm = ((Activity) context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();

		// pb must be set before the thread starts, because the handler's code 0 and 1 messages
		// update it.
		pb = (ProgressBar) vDialog.findViewById(R.id.down_pb);

		new Thread() {
			@Override
			public void run() {
				try {
					down_file(url, "/sdcard/");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException | RuntimeException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = -1;
					msg.getData().putString("error", e.getMessage());
					downloadHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	int downLoadFileSize;
	String fileEx;
	String fileNa;
	String filename;
	int fileSize;

	/**
	 * The file name is the text after the last "/" of the url, so ".../pkg/app.apk" with path
	 * "/sdcard/" is saved as "/sdcard/app.apk". It runs on the worker thread and touches no views;
	 * it only updates fields and posts messages.
	 */
	public void down_file(String url, String path) throws IOException {
		System.out.println("#################url=" + url + "path=" + path);
		filename = url.substring(url.lastIndexOf("/") + 1);
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		this.fileSize = conn.getContentLength();
		// getContentLength returns -1 when the length is unknown; a positive size is required
		// because it becomes the bar maximum and a divisor in the handler.
		if (this.fileSize <= 0) {
			throw new RuntimeException("无法获知文件大小 ");
		}
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		// Kept for the finished message, which builds the installer Uri from it.
		filePath = path + filename;
		FileOutputStream fos = new FileOutputStream(path + filename);
		byte[] buf = new byte[1024];
		downLoadFileSize = 0;
		System.out.println("cccccccccccc");
		// Codes: 0 = start (sets the bar maximum), 1 = after each chunk of up to 1024 bytes, 2 =
		// finished. downloadHandler is created on the UI thread, so its handleMessage runs there.
		sendMsg(0);
		System.out.println("ddddddddddddd");
		while (true) {
			int numread = is.read(buf);
			if (numread == -1) {
				break;
			}
			fos.write(buf, 0, numread);
			downLoadFileSize += numread;
			// One message per read: a 1,048,576-byte file gives at least 1024 code-1 messages,
			// more when reads return fewer than 1024 bytes.
			sendMsg(1);
		}
		fos.close();
		sendMsg(2);
		try {
			is.close();
		} catch (Exception ex) {
			Log.e("tag", "error: " + ex.getMessage(), ex);
		}
	}

	private Handler downloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				/* 开始下载 */
				case 0: {
					pb.setMax(fileSize);
					pb.setProgress(downLoadFileSize);
					int result = downLoadFileSize * 100 / fileSize;
				}
					break;
				/* 下载中 */
				case 1: {
					pb.setProgress(downLoadFileSize);
					int result = downLoadFileSize * 100 / fileSize;
				}
					break;
				/* 下载结束 */
				case 2: {
					dialog.hide();
					// The installer is opened with ACTION_VIEW and the APK MIME type;
					// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.fromFile(new File(filePath)); // 获取文件file的Uri
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent.getActivity(SetUpAboutActivity.this, 0, intent, 0);
					SetUpAboutActivity.this.startActivity(intent);
				}
					break;
				case -1:
					String error = msg.getData().getString("error");
					dialog.hide();
					Toast.makeText(SetUpAboutActivity.this, error, Toast.LENGTH_LONG).show();
					break;

				}
			}
			super.handleMessage(msg);
		}
	};
	private String filePath;

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		downloadHandler.sendMessage(msg);
	}

	String url = null;
	/**
	 * Code 4 starts the download dialog for whatever url holds at that moment; other codes are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		final Intent intent = null;

		@Override
		public void handleMessage(Message msg) {
			System.out.println("msgssssssssssssss:" + msg.what);
			switch (msg.what) {
			case 4: {
				showDialog(url);
				break;
			}
			default:
				break;
			}
		}
	};
}
