/*
 * Makes the bag screen's close button finish its activity. The handler is attached as soon as the
 * listener is constructed.
 */
package com.yx19196.listener;

import android.view.View;

import com.yx19196.activity.WinBagActivity;

public class WinBagListener{

    WinBagActivity activity;

    public WinBagListener(WinBagActivity activity){
        this.activity = activity;
        addListener();
    }
    
    private void addListener(){

        activity.getCloseBtn().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            	activity.finish();
            }
        });
   
    }
    
}
