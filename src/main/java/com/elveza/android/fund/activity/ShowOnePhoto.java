/*
 * Shows a single image from the intent's data URI at full size. The activity finishes at once if
 * no URI is given, the image can't be decoded, or reading it fails. The decoded bitmap is recycled
 * in onDestroy.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.base.BaseActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.elveza.android.fund.R;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ShowOnePhoto extends BaseActivity{
    
    
    private ImageView iv;
    private Uri uri;

    
    
    @Override
    public void onCreate(Bundle b){
	super.onCreate(b);
	setContentView(R.layout.activity_show_one_photo);
	
	initView();
	// Must run before the load below, because it sets uri.
	getIntentData();
	
	if(uri !=null){
	     try {
		// Decodes the whole image into memory at its full size.
		bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),uri);
		if(bitmap==null){
		    finish();
		}else{
		    iv.setImageBitmap(bitmap);
		}
	    } catch (FileNotFoundException e) {
		finish();
	    }catch (IOException e) {
			finish();
		}
	}else{
	    finish();
	}
	
    }
    @Override
    protected void initView() {
	iv = (ImageView)findViewById(R.id.iv1);
    }

    @Override
    protected void getIntentData() {
	Intent intent = this.getIntent();
	uri = intent.getData();
    }

    @Override
    protected void setIntentData() {
    }

    private Bitmap bitmap;
    @Override
    protected void onDestroy() {
	
	// bitmap stays null when loading never ran or failed, so it is only recycled if it was
	// decoded.
	if(bitmap!=null){
	    if(!bitmap.isRecycled()){
		bitmap.recycle();
	    }
	}
	
	super.onDestroy();
    }
}
