/*
 * Feeds a RecyclerView with one row per gift bag, plus a single footer row at the last position
 * that getItemCount, getItemViewType and onBindViewHolder all treat specially. Item rows show the
 * bag's title, its remaining share as a percentage, its content and its deadline. The claim
 * button's text, enabled state and background are set from the claimed flag and the remaining
 * count. Binding the footer while the activity reports more data starts a BagCenterThread for the
 * next page, and the lock field allows only one such start until setLock(true) is called.
 */
package com.yx19196.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yx19196.activity.WinBagActivity;
import com.yx19196.bean.WinBagList;
import com.yx19196.handler.BagCenterThread;
import com.yx19196.listener.BagAdapterListener;
import com.yx19196.utils.OftenTools;

import java.util.List;

public class BagCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * May be null, which gives zero rows and no footer; setList and setmDataset both replace it
     * without notifying the RecyclerView, so the caller has to do that.
     */
    private List<WinBagList> mDataset;
    private WinBagActivity context;
    private boolean lock = true;
    public BagCenterAdapter(List<WinBagList> myDataset, WinBagActivity context) {
        mDataset = myDataset;
        this.context = context;
        LayoutInflater.from(context);
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView textView,bag_surplus,bag_text,bag_time;
        public Button bag_get;
        public View view;

        public ItemViewHolder(View v) {
            super(v);
            textView= (TextView) v.findViewById(OftenTools.getResourceId(context, "bag_title", "id"));
            bag_surplus= (TextView) v.findViewById(OftenTools.getResourceId(context, "bag_surplus", "id"));
            bag_text= (TextView) v.findViewById(OftenTools.getResourceId(context, "bag_text", "id"));
            bag_time= (TextView) v.findViewById(OftenTools.getResourceId(context, "bag_time", "id"));
            bag_get= (Button) v.findViewById(OftenTools.getResourceId(context, "bag_get", "id"));
        }
    }
    class FooterViewHolder extends RecyclerView.ViewHolder{
        public TextView textView;

        public FooterViewHolder(View view) {
            super(view);
            textView= (TextView) view.findViewById(OftenTools.getResourceId(context, "yl_more_loading", "id"));
        }

    }
    @Override
    public int getItemViewType(int position) {

        // The last position is always the footer: with three bags the count is 4, so position 3
        // returns TYPE_FOOTER and positions 0 to 2 return TYPE_ITEM.
        return position+1 == getItemCount()?TYPE_FOOTER:TYPE_ITEM;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    OftenTools.getResourceId(context, "win_bag_center_item", "layout"), parent, false);
            holder = new ItemViewHolder(view);
        }else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    OftenTools.getResourceId(context, "footview", "layout"), parent, false);
            holder = new FooterViewHolder(view);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
        ((ItemViewHolder) holder).textView.setText(mDataset.get(position).getGift_name());
        //剩余
        float remaining=mDataset.get(position).getGift_number();
        //总量
        float total=mDataset.get(position).getGift_total();
       // Float division keeps the fraction before the cast: 30 remaining of 120 gives 0.25 times
       // 100, so "25%". The cast truncates, so 1 of 3 shows "33%". If both counts are 0 the result
       // is NaN and the cast yields "0%".
       String surplus=(int) (remaining/total*100.0F)+"%";
        ((ItemViewHolder) holder).bag_surplus.setText(surplus);
        ((ItemViewHolder) holder).bag_text.setText(mDataset.get(position).getGift_content());
        ((ItemViewHolder) holder).bag_time.setText("截止日期："+mDataset.get(position).getGift_etime());
        // The listener object is not kept; a new one is handed this row's button on every bind,
        // along with the current position, list and install state.
        new BagAdapterListener(context, (((ItemViewHolder) holder).bag_get), context.isInstall(), position, mDataset);
            // A claimed bag wins over the remaining count: it shows as claimed and disabled even
            // if stock is left.
            if(mDataset.get(position).isHad_get()) {
                ((ItemViewHolder) holder).bag_get.setText("已领取");
                ((ItemViewHolder) holder).bag_get.setEnabled(false);
                ((ItemViewHolder) holder).bag_get.setBackgroundResource(OftenTools.getResourceId(context, "personal_nickname_et", "drawable"));
                ((ItemViewHolder) holder).bag_get.setPaddingRelative(20, 20, 20, 20);
            }else {
                // This is reached only when the bag is not yet claimed. The enabled branch must
                // reset setEnabled(true), the background and the padding, because a recycled holder
                // may still show a disabled button from an earlier row.
                if (mDataset.get(position).getGift_number()==0) {
                    ((ItemViewHolder) holder).bag_get.setText("已领完");
                    ((ItemViewHolder) holder).bag_get.setEnabled(false);
                    ((ItemViewHolder) holder).bag_get.setBackgroundResource(OftenTools.getResourceId(context, "personal_nickname_et", "drawable"));
                } else {
            ((ItemViewHolder) holder).bag_get.setText("立即领取");
            ((ItemViewHolder) holder).bag_get.setEnabled(true);
            ((ItemViewHolder) holder).bag_get.setBackgroundResource(OftenTools.getResourceId(context, "yl_bag_get_bg", "drawable"));
            int padding = OftenTools.dip2px(context, 10);
            ((ItemViewHolder) holder).bag_get.setPaddingRelative(padding, padding, padding, padding);
                }
        }
        }
        if(holder instanceof FooterViewHolder) {
            // The activity's isMore decides the footer; with no more data it only shows the end
            // message and never starts a load.
            if(!context.isMore()) {
                ((FooterViewHolder)holder).textView.setText("没有更多");
            }else{
                ((FooterViewHolder)holder).textView.setText("加载中...");
                // The footer can be bound again while a page is still loading, for instance when
                // it scrolls off and back; the lock stops that from starting a second
                // BagCenterThread. It stays false until setLock(true) is called.
                if(lock) {
                    context.getBagCenterHandler().setType(2);
                    BagCenterThread thread= new BagCenterThread(context,context.getBagCenterHandler());
                    thread.start();
                    lock=false;
                }
            }
        }

    }



    @Override
    public int getItemCount() {
        return mDataset == null? 0:mDataset.size() + 1;
    }

    public void setList(List<WinBagList> list) {
        mDataset=list;
    }
    public List<WinBagList> getmDataset() {
        return mDataset;
    }
    public void setmDataset(List<WinBagList> mDataset) {
        this.mDataset = mDataset;
    }
    public boolean isLock() {
        return lock;
    }
    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
