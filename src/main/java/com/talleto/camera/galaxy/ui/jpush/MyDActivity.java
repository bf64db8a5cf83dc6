/*
 * Push SDK activity subclass that adds nothing of its own: creation and each new intent are passed
 * straight to DActivity.
 */
package com.talleto.camera.galaxy.ui.jpush;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.service.DActivity;

public final class MyDActivity extends DActivity
{
	 @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         
      }
	 
	 @Override
	    public void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	}
}
