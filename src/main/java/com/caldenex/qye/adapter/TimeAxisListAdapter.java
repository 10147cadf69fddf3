/*
 * Renders timeline entries, each with a relative time, a baby-age text, a calendar date, a
 * comment, and either a single image or a nested grid of images. Users can also delete an entry. A
 * tap on the delete button removes the entry from the shared list, posts the delete request
 * through deleteData, and broadcasts the FinishFatie action. The rows are redrawn with
 * notifyDataSetChanged only after the server answers with code 10000. The single image carries the
 * entry's URL list as its tag, so onClick can open the image browser with it.
 */
package com.caldenex.qye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.BrowseBigImageActivity;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetPhoto;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeAxisListAdapter extends BaseMyAdapter<GetPhoto.GetPhotoData> implements
        View.OnClickListener {

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The context must be an Activity, because onClick casts it in order to start the image
     * browser for result.
     */
    public TimeAxisListAdapter(Context context, List<GetPhoto.GetPhotoData> list) {
        super(context, list);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only the single image gets this adapter as its click listener here; the delete button's
        // listener is replaced on every bind below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.zhuye_yuer_time_axis_item,
                    parent, false);
            holder = new ViewHolder();
            holder.tv_now = (TextView) convertView
                    .findViewById(R.id.tv_zhuye_yuer_time_axis_item_now);
            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_zhuye_yuer_time_axis_item_time);
            holder.tv_date = (TextView) convertView
                    .findViewById(R.id.tv_zhuye_yuer_time_axis_item_date);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_zhuye_yuer_time_axis_item_content);
            holder.bt_delete = (ImageView) convertView
                    .findViewById(R.id.bt_zhuye_yuer_time_axis_item_delete);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.iv_zhuye_yuer_time_axis_item_image);
            holder.image.setOnClickListener(this);
            holder.gridImage = (MyGridView) convertView
                    .findViewById(R.id.gv_zhuye_yuer_time_axis_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list != null && list.size() > 0) {

            final GetPhoto.GetPhotoData item = list.get(position);
            // A missing addtime becomes "0", which is passed to getTime2 and later parsed as an
            // int, so a value that is not a whole number within int range throws
            // NumberFormatException.
            String time = item.getAddtime();
            if (TextUtils.isEmpty(time)) {
                time = "0";
            }
            holder.tv_now.setText(com.caldenex.qye.utils.DataUtils.getTime2(time));

            // The age gets the same "0" fallback, is parsed as a long, and is turned into display
            // text by DataUtils.getAgeDes.
            String age = item.getAddbabyage();
            if (TextUtils.isEmpty(age)) {
                age = "0";
            }
            holder.tv_time.setText(com.caldenex.qye.utils.DataUtils.getAgeDes(Long
                    .parseLong(age)));

            // The timestamp is read with Integer.parseInt and cast back to int for timeToData, so
            // it is handled as an int throughout.
            long timestamp = Integer.parseInt(time);
            time = com.caldenex.qye.utils.DataUtils.timeToData((int) (timestamp));
            holder.tv_date.setText(time);

            String content = item.getComment();
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            holder.tv_content.setText(content);

            // An empty or "0" flag hides both image views. With "1", the number of URLs picks the
            // layout: exactly one URL shows the single image, two or more fill the nested grid,
            // and none hides both.
            String flag = item.getIsimages();
            if (TextUtils.isEmpty(flag) || "0".equals(flag)) {
                holder.image.setVisibility(View.GONE);
                holder.gridImage.setVisibility(View.GONE);
            } else if ("1".equals(flag)) {
                List<String> images = item.getImageurl();
                if (images != null && images.size() > 0) {
                    if (images.size() == 1) {
                        holder.image.setVisibility(View.VISIBLE);
                        holder.gridImage.setVisibility(View.GONE);
                        // The list is stored as the tag for onClick, which casts it to ArrayList.
                        holder.image.setTag(images);
                        imageLoad.displayImage(
                                BaseVolleyPostHttp.current_URL
                                        + images.get(0), holder.image, options);
                    } else {
                        holder.image.setVisibility(View.GONE);
                        holder.gridImage.setVisibility(View.VISIBLE);
                        // A new TimageAxisImageAdapter is created each time a multi-image row is
                        // bound.
                        holder.gridImage.setAdapter(new TimageAxisImageAdapter(
                                mContext, images));
                    }
                } else {
                    holder.image.setVisibility(View.GONE);
                    holder.gridImage.setVisibility(View.GONE);
                }
            }
            // A new listener is attached on each bind, so it captures the item the row currently
            // shows rather than the one it held before recycling.
            holder.bt_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.clear();
                    // taid is read before the entry is removed, from the entry this row was
                    // bound to.
                    if (!list.contains(item)) {
                        return;
                    }
                    bundle.putString("taid", item.getTaid());
                    // The entry leaves the list before the request is sent; the rows are redrawn
                    // only in the success callback of deleteData.
                    list.remove(item);
                    deleteData(bundle);
                    Intent intent = new Intent();
                    // The broadcast carries isFinishFatie set to true and is sent right after the
                    // request is issued, without waiting for its result.
                    intent.setAction("android.intent.action.FinishFatie");
                    intent.putExtra("isFinishFatie", true);
                    mContext.sendBroadcast(intent);

                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_now;
        public TextView tv_time;
        public TextView tv_date;
        public TextView tv_content;
        public ImageView bt_delete;
        public ImageView image;
        public MyGridView gridImage;
    }

    public void deleteData(Bundle bundle) {
        // Posts the taid to the delPhoto action through BaseVolleyPostHttp; the caller must
        // already have updated the list, because success only shows a toast and calls
        // notifyDataSetChanged.
        String rootURL = "m=Every&a=delPhoto";
        Map<String,String> paramsMap = new HashMap<String,String>();
        paramsMap.clear();
        paramsMap.put("taid", bundle.getString("taid"));
        BaseVolleyPostHttp.getInstance(mContext).postJSON(mContext, rootURL, paramsMap, 
                new IRequestResult() {
            
            @Override
            public void requestSuccess(String data) {
                try {
                JSONObject jsonObject=new JSONObject(data);
                int code=jsonObject.getInt("code");
                // Only code 10000 counts as success. Any other code, or a body that fails to parse
                // as JSON, produces no toast and no redraw.
                if (10000==code) {
                    ToastUtils.showSuccessToast(mContext, "删除成功");
                    notifyDataSetChanged();
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void requestNetExeption() {
                // Network errors and request failures each show an error toast built from a string
                // resource.
                ToastUtils.showErrorToast(mContext, mContext.getString(R.string.net_conected_error));
            }
            
            @Override
            public void requestFail() {
                ToastUtils.showErrorToast(mContext,mContext.getString(R.string.net_error) );
            }
        });
        

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_zhuye_yuer_time_axis_item_image:
            // The tag holds the URL list set while binding a single-image row; a null or empty tag
            // opens nothing.
            ArrayList<String> images = (ArrayList<String>) v.getTag();
            if (images != null && images.size() > 0) {
                Intent intent = new Intent(mContext,
                        BrowseBigImageActivity.class);
                intent.putExtra("images", images);
                ((Activity) mContext).startActivityForResult(intent, 0);
            }
            break;

        default:
            break;
        }
    }

}
