/*
 * Lists saved addresses for an AdapterView. add replaces the backing list and can also set the
 * contact id whose row gets a check mark. getView recycles rows through ViewHolder, shows the
 * default badge and the text, and wires each row's delete and edit actions. Delete calls
 * AddressPresenter.delAddress, and edit opens EditAddressDevideActivity for a result.
 */
package com.priverix.mmc.ui.address.devideAddr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.mmc.R;
import com.priverix.mmc.ui.address.AddressInfo;
import com.priverix.mmc.ui.address.AddressInterface;
import com.priverix.mmc.ui.address.AddressPresenter;

import java.util.ArrayList;
import java.util.List;

public class AddressDevideAdapter extends BaseAdapter {

    private List<AddressInfo> list;
    private LayoutInflater inflater;
    /**
     * Contact id of the row to mark with the check icon; it stays empty until the two-argument add
     * sets it.
     */
    private String contact_id = new String();
    private Context context;

    public AddressDevideAdapter(Context context) {
        this.context = context;
        list = new ArrayList<AddressInfo>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AddressInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, so it changes when an earlier row is deleted.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddressInfo info = list.get(position);
        ViewHolder viewHolder = null;
        // A fresh row is inflated and its views looked up once; recycled rows reuse the ViewHolder
        // kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvMoRen = (TextView) convertView.findViewById(R.id.tv_mo_ren);
            viewHolder.check = (ImageView) convertView.findViewById(R.id.check);
            viewHolder.tvContactName = (TextView) convertView.findViewById(R.id.tv_contact_name);
            viewHolder.tvPhoneNum = (TextView) convertView.findViewById(R.id.tv_phone_num);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tvDel = (View) convertView.findViewById(R.id.tv_del);
            viewHolder.tvEdit = (View) convertView.findViewById(R.id.tv_edit);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The default badge is GONE on other rows so it takes no space, while the check below uses
        // INVISIBLE and keeps its space.
        if (info.Isdeault() == 1) {
            viewHolder.tvMoRen.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvMoRen.setVisibility(View.GONE);
        }
        viewHolder.tvContactName.setText("收货人：" + info.getContactName());
        viewHolder.tvPhoneNum.setText(info.getPhoneNum());
        viewHolder.tvAddress.setText("收货地址：" + info.getArea_name() + "  " + info.getAddress());

        if (contact_id.equals(info.getContact_id())) {
            viewHolder.check.setVisibility(View.VISIBLE);
        } else {
            viewHolder.check.setVisibility(View.INVISIBLE);
        }

        // 删除
        viewHolder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are set again on every getView so that a recycled row does not keep
                // the previous item's action. The row is removed only in the success callback, so
                // a failed delete leaves the list unchanged.
                AddressPresenter.delAddress(context,"del",info.getContact_id(), new AddressInterface.AddressRequest<AddressInfo>() {
                    @Override
                    public void onSuccess(int code, List<AddressInfo> list) {
                        // The adapter holds the caller's list object, because add stores the
                        // reference, so this removal also changes that list.
                        AddressDevideAdapter.this.list.remove(info);
                        AddressDevideAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, String info) {
                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        });

        // 修改
        viewHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras carry every field the edit screen reads, with the area name sent as
                // strZone. The context must be an Activity for the startActivityForResult call,
                // and request code 2 routes the result back to it.
                Intent intent = new Intent(context, EditAddressDevideActivity.class);
                intent.putExtra("isdeault", info.Isdeault());
                intent.putExtra("contact_id", info.getContact_id());
                intent.putExtra("province_id", info.getProvince_id());
                intent.putExtra("city_id", info.getCity_id());
                intent.putExtra("area_id", info.getArea_id());
                intent.putExtra("pname", info.getPname());
                intent.putExtra("cname", info.getCname());
                intent.putExtra("aname", info.getAname());
                intent.putExtra("strZone", info.getArea_name());
                intent.putExtra("strContactName", info.getContactName());
                intent.putExtra("strPhoneNum", info.getPhoneNum());
                intent.putExtra("strAddress", info.getAddress());
                ((Activity) context).startActivityForResult(intent, 2);
            }
        });
        return convertView;
    }

    /**
     * Holds the looked-up child views of one row so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        private TextView tvMoRen, tvContactName, tvPhoneNum, tvAddress;
        private View tvDel, tvEdit;
        private ImageView check;
    }

    /**
     * Stores the given list itself rather than a copy and redraws; the check-mark id stays as it
     * was.
     */
    public void add(List<AddressInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void add(List<AddressInfo> list, String contact_id) {
        this.contact_id = contact_id;
        this.list = list;
        notifyDataSetChanged();
    }
}
