/*
 * Shows a modal dialog that asks the user to confirm an address before it is submitted.
 * showPopupWindow inflates the layout, fills in the contact, phone, area and detail lines, and
 * greys the label part of the last two. It then wires the confirm and cancel buttons to the
 * caller's OnSelectId; each button runs its callback first and then closes the dialog.
 */
package com.priverix.mmc.ui.address;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.priverix.mmc.R;

public class SureAddressPop {

    private Context mContext;

    /**
     * Callback pair for the dialog: onChange runs on confirm and dismiss runs on cancel. This
     * class closes the dialog after either one returns.
     */
    public interface OnSelectId {
        void dismiss();

        void onChange();
    }

    public SureAddressPop(Context mContext) {
        this.mContext = mContext;
    }

    public void showPopupWindow(String contact, String phone, String area, String detail_address, final OnSelectId onclick) {
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.sure_address_dialog, null);
        contentView.findViewById(R.id.liner_dissmiss);
        TextView tv_contact = (TextView) contentView.findViewById(R.id.tv_contact);
        TextView tv_phone = (TextView) contentView.findViewById(R.id.tv_phone);
        TextView tv_all_area = (TextView) contentView.findViewById(R.id.tv_all_area);
        TextView tv_detail_address = (TextView) contentView.findViewById(R.id.tv_detail_address);
        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_contact.setText(contact);
        tv_phone.setText(phone);
        // The label and the value are joined with a colon so that setTextColor can find where the
        // label ends.
        tv_all_area.setText("区域  :" + area);
        tv_detail_address.setText("详细地址  :" + detail_address);
        setTextColor(tv_all_area, tv_detail_address);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.onChange();
                dialog.dismiss();

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.dismiss();
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        // A stray touch outside the dialog cannot close it without running either callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void setTextColor(TextView... tv) {
        for (int i = 0; i < tv.length; i++) {
            String str = tv[i].getText().toString();
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            // labelEnd covers the text before the first colon plus the colon itself. For "区域
            // :Foo" the prefix "区域  " has length 4, so characters 0 to 5 are greyed.
            final int labelEnd = str.split(":")[0].length()+1;
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0, labelEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv[i].setText(style);
        }
    }

}
