/*
 * Supplies a ListView with one row per gift the user owns, showing the game logo loaded through
 * ImageLoader, the gift name, its key and its deadline, plus a button that copies the key to the
 * clipboard. Rows are recycled through a ViewHolder kept in the view's tag. All layout and view
 * ids are looked up by name at run time against the activity's package.
 */
package com.yx19196.activity.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx19196.bean.UserOwnGift;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acticity:具体继承BaseAdapter的数据填充
 */
public class FragmentUserGiftAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    List<UserOwnGift> mUserGiftList;
    private FragmentActivity mActivity;
    /**
     * Filled by initId whenever a new row is inflated, then read straight away to find that row's
     * views.
     */
    private int logoId,giftNameId,giftKeyId,dateId,copyId;

    public FragmentUserGiftAdapter(FragmentActivity activity,
                                   List<UserOwnGift> userGiftList) {
        mInflater = LayoutInflater.from(activity);
        this.mUserGiftList = userGiftList;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        // The list must not be null; every count and lookup reads it directly.
        return mUserGiftList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserGiftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            int layoutID=mActivity.getResources().getIdentifier("gift_fragment_item", "layout", mActivity.getPackageName());
            // Inflating with a null parent means the layout parameters on the row's XML root are
            // not applied against the list.
            convertView = mInflater.inflate(layoutID, null);
            initId();
            holder.ivGameLogo = (ImageView) convertView.findViewById(logoId);
            holder.tvGiftName = (TextView)convertView.findViewById(giftNameId);
            holder.tvGiftKey = (TextView)convertView.findViewById(giftKeyId);
            holder.tvDate = (TextView)convertView.findViewById(dateId);
            holder.btnCopy = (Button)convertView.findViewById(copyId);
            // The holder is stored in the tag so that a recycled view skips the id lookups and
            // takes the else branch below.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(
                mUserGiftList.get(position).getGame_log(), holder.ivGameLogo);

        holder.tvGiftName.setText(mUserGiftList.get(position).getGift_name());
        holder.tvGiftKey.setText("激活码:" +mUserGiftList.get(position).getGift_key());
        holder.tvDate.setText("截止日期:"+mUserGiftList.get(position).getGift_etime());

        // Captured by the click listener, which is replaced on each bind, so a recycled row's
        // button copies the key of the row it now shows, not the one it showed before.
        final String giftKey = mUserGiftList.get(position).getGift_key();

        //复制点击事件
        holder.btnCopy.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
			@Override
            public void onClick(View v) {
                // Uses the older android.content.ClipboardManager and its setText, which is why
                // the method suppresses deprecation warnings.
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(giftKey);
                Toast.makeText(mActivity, "礼包码已复制到剪切板", Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;
    }

    private void initId(){
        logoId = mActivity.getResources().getIdentifier("iv_game_logo", "id", mActivity.getPackageName());
        giftNameId = mActivity.getResources().getIdentifier("tv_gift_name", "id", mActivity.getPackageName());
        giftKeyId = mActivity.getResources().getIdentifier("tv_giftkey", "id", mActivity.getPackageName());
        dateId = mActivity.getResources().getIdentifier("tv_date", "id", mActivity.getPackageName());
        copyId = mActivity.getResources().getIdentifier("btn_copy", "id", mActivity.getPackageName());
    }

    class ViewHolder {
        public ImageView ivGameLogo;
        public TextView tvGiftName;
        public TextView tvGiftKey;
        public TextView tvDate;
        public Button btnCopy;
    }

    @SuppressWarnings("unused")
	private String TimeStamp2Date(String timestampString, String formats) {
        Long timestamp = Long.parseLong(timestampString) * 1000;
        return new SimpleDateFormat(formats).format(new Date(timestamp));
    }
}
