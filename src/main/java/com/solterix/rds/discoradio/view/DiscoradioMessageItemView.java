/*
 * Supplies this app's layout and styling for a chat-message row whose behaviour is in
 * RDSMessageItemView. initView inflates message_item_view into the view itself. It then binds
 * three parallel variants (right-to-left, left-to-right and left-to-right approved) to inherited
 * fields; each variant has a text, an icon, a container, an avatar container and an avatar. Last,
 * it fills inherited settings: one icon resource per message channel, two text colours, the main
 * service icon, name and colour, and the avatar flag. All of this is configuration for the base
 * class: this class reads none of the fields it sets.
 */
package com.solterix.rds.discoradio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.radio.view.RDSMessageItemView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DiscoradioMessageItemView extends RDSMessageItemView {
    public DiscoradioMessageItemView(Context context) {
        super(context);
    }

    public DiscoradioMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoradioMessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // Inflating with attachToRoot true makes this view the parent, so v is this view and the
        // lookups below search the newly inflated children.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.message_item_view, this, true);

        // Every id must exist in message_item_view with the type it is cast to. A missing id
        // leaves the field null, and a different widget type throws ClassCastException here.
        messageItemTextViewRTl = (TextView) v.findViewById(R.id.messageItemTextViewRTl);
        messageItemTextViewLTR = (TextView) v.findViewById(R.id.messageItemTextViewLTR);
        messageItemTextViewLTRApproved = (TextView) v.findViewById(R.id.messageItemTextViewLTRApproved);
        messageItemIconImageViewRTL = (ImageView) v.findViewById(R.id.messageItemIconImageViewRTL);
        messageItemIconImageViewLTR = (ImageView) v.findViewById(R.id.messageItemIconImageViewLTR);
        messageItemIconImageViewLTRApproved = (ImageView) v.findViewById(R.id.messageItemIconImageViewLTRApproved);
        containerLTR = (RelativeLayout) v.findViewById(R.id.containerLTR);
        containerRTL = (RelativeLayout) v.findViewById(R.id.containerRTL);
        containerLTRApproved = (RelativeLayout) v.findViewById(R.id.containerLTRApproved);
        avatarContainerLTR = (RelativeLayout) v.findViewById(R.id.avatarContainerLTR);
        avatarContainerRTL = (RelativeLayout) v.findViewById(R.id.avatarContainerRTL);
        avatarContainerLTRApproved = (RelativeLayout) v.findViewById(R.id.avatarContainerLTRApproved);
        avatarImageViewRTL = (CircleImageView) v.findViewById(R.id.avatarImageViewRTL);
        avatarImageViewLTR = (CircleImageView) v.findViewById(R.id.avatarImageViewLTR);
        avatarImageViewLTRApproved = (CircleImageView) v.findViewById(R.id.avatarImageViewLTRApproved);

        // All three text variants get the same font and size, so a message looks the same
        // whichever variant displays it.
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR,
                context.getResources().getInteger(R.integer.font_big_small),
                messageItemTextViewRTl);

        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR,
                context.getResources().getInteger(R.integer.font_big_small),
                messageItemTextViewLTR);

        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR,
                context.getResources().getInteger(R.integer.font_big_small),
                messageItemTextViewLTRApproved);

        // These are resource ids, not loaded drawables or colours. Each one is assigned to the
        // inherited field for its message source.
        drawableMsgIconApp = R.drawable.msg_icon_app;
        drawableMsgIconSms = R.drawable.msg_icon_sms;
        drawableMsgIconWhatsapp = R.drawable.msg_icon_whatsapp;
        drawableMsgIconWeb = R.drawable.msg_icon_web;
        drawableMsgIconFacebook = R.drawable.msg_icon_facebook;
        drawableMsgIconSnapchat = R.drawable.msg_icon_snapchat;
        drawableMsgIconTelegram = R.drawable.msg_icon_telegram;
        colorTextPendingMsgRefId = R.color.Bianco;
        colorTextMsgRefId = R.color.Nero;
        drawableMsgIconService = R.drawable.msg_icon_discoradio;
        // The service name is stored as this literal string, together with its icon and colour ids
        // set just above and below.
        mainServiceName = "dcr";
        mainServiceColorRefId = R.color.Nero;
        // Set after the avatar views are bound, so those fields hold views whatever the flag's
        // value.
        hideAvatar = true;
    }
}
