/*
 * Opens the camera or the gallery for a result and turns what comes back into a .jpg-named file
 * under the app's own folders. onActivityResult checks the request code and either writes the
 * bitmap or copies the stream into newPhotoFile(). Only after the file is closed does it pass the
 * path to onPhotoTaked, which subclasses override.
 */
package com.bm.unimpeded.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the screens that attach photos. takePhoto() opens the camera, pickPhoto() the gallery;
 * the photo is saved as a file of the app's own (the camera's picture from its "data" thumbnail,
 * a gallery picture copied from its content stream) and its absolute path handed to onPhotoTaked.
 * Only this class's own request codes are handled here; subclasses pass every result to super and
 * use other codes (0, 1 and 100 among them).
 */
public class BaseCaptureActivity extends BaseActivity {

	private static final int REQUEST_TAKE_PHOTO = 0x3101;
	private static final int REQUEST_PICK_PHOTO = 0x3102;

	/** Opens the camera. No EXTRA_OUTPUT: the camera returns its picture in the "data" extra. */
	protected void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	/** Opens the gallery. */
	protected void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}

	/** Receives the absolute path of the photo just taken or picked. */
	protected void onPhotoTaked(String photoPath) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after super, so results for subclasses' own request codes reach no branch here. A
		// cancelled capture or pick, or a result without data, ends here with no message.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_TAKE_PHOTO) {
			Bundle extras = data.getExtras();
			Object picture = extras == null ? null : extras.get("data");
			// A missing "data" extra, or one that is not a Bitmap, is ignored without a message.
			if (picture instanceof Bitmap) {
				File file = newPhotoFile();
				try {
					// Written as JPEG at quality 90; the stream is closed in finally even if
					// compress throws.
					OutputStream out = new FileOutputStream(file);
					try {
						((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 90, out);
					} finally {
						out.close();
					}
					onPhotoTaked(file.getAbsolutePath());
				} catch (IOException e) {
					toast("照片保存失败");
				}
			}
		} else if (requestCode == REQUEST_PICK_PHOTO) {
			Uri uri = data.getData();
			if (uri != null) {
				File file = newPhotoFile();
				try {
					InputStream in = getContentResolver().openInputStream(uri);
					if (in == null) {
						// Turned into an IOException so a null stream gets the same failure toast.
						throw new IOException("no stream for " + uri);
					}
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int n;
						// Copies the bytes as they are, 8192 at a time, whatever the picked
						// image's format.
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
					onPhotoTaked(file.getAbsolutePath());
				} catch (IOException e) {
					toast("图片读取失败");
				}
			}
		}
	}

	/** A new file in the app's pictures folder (external if there is one, else internal). */
	private File newPhotoFile() {
		// getExternalFilesDir returns null when shared storage is unavailable, and internal
		// storage is used then; mkdirs() changes nothing for a folder that already exists.
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
	}
}
