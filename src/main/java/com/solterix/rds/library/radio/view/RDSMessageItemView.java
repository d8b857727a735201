/*
 * bind picks one of three prebuilt row variants, hides the other two, then fills the picked
 * variant's text, text colour, source icon and avatar visibility. The views, resource ids and
 * flags it reads must be set by the subclass in initView, which each constructor calls. A zero
 * colour id leaves the text colour as it is, and a zero icon id clears the icon.
 */
package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solterix.rds.library.model.MessageDTO;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One chat row in three variants: LTR approved (station messages and approved ones), RTL (own
 * messages) and LTR (everyone else). Subclasses inflate the layout in initView and set the
 * resource ids.
 */
public abstract class RDSMessageItemView extends RelativeLayout {

    protected TextView messageItemTextViewRTl;
    protected TextView messageItemTextViewLTR;
    protected TextView messageItemTextViewLTRApproved;
    protected ImageView messageItemIconImageViewRTL;
    protected ImageView messageItemIconImageViewLTR;
    protected ImageView messageItemIconImageViewLTRApproved;
    protected RelativeLayout containerLTR;
    protected RelativeLayout containerRTL;
    protected RelativeLayout containerLTRApproved;
    protected RelativeLayout avatarContainerLTR;
    protected RelativeLayout avatarContainerRTL;
    protected RelativeLayout avatarContainerLTRApproved;
    protected CircleImageView avatarImageViewRTL;
    protected CircleImageView avatarImageViewLTR;
    protected CircleImageView avatarImageViewLTRApproved;

    /**
     * Drawable ids per message source, chosen by getSourceIcon; a zero id clears the icon.
     */
    protected int drawableMsgIconApp;
    protected int drawableMsgIconSms;
    protected int drawableMsgIconWhatsapp;
    protected int drawableMsgIconWeb;
    protected int drawableMsgIconFacebook;
    protected int drawableMsgIconSnapchat;
    protected int drawableMsgIconTelegram;
    protected int drawableMsgIconService;
    /**
     * Colour resource ids; zero leaves the text colour unchanged.
     */
    protected int colorTextPendingMsgRefId;
    protected int colorTextMsgRefId;
    protected int mainServiceColorRefId;
    /**
     * Compared case-insensitively with the message source to recognise station messages.
     */
    protected String mainServiceName;
    protected boolean hideAvatar;

    public RDSMessageItemView(Context context) {
        super(context);
        // initView runs inside the superclass constructor, before subclass field initialisers, so
        // an initialiser with an explicit value would overwrite what initView assigned.
        initView(context);
    }

    public RDSMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RDSMessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected abstract void initView(Context context);

    public void bind(MessageDTO message, boolean own) {
        // With a null mainServiceName no message counts as a station message.
        boolean station = mainServiceName != null && mainServiceName.equalsIgnoreCase(message.getSource());
        TextView textView;
        ImageView iconView;
        RelativeLayout avatarContainer;
        // Station or approved wins over own, so your own approved message appears in the approved
        // variant, not the RTL one.
        if (station || message.isApproved()) {
            textView = messageItemTextViewLTRApproved;
            iconView = messageItemIconImageViewLTRApproved;
            avatarContainer = avatarContainerLTRApproved;
        } else if (own) {
            textView = messageItemTextViewRTl;
            iconView = messageItemIconImageViewRTL;
            avatarContainer = avatarContainerRTL;
        } else {
            textView = messageItemTextViewLTR;
            iconView = messageItemIconImageViewLTR;
            avatarContainer = avatarContainerLTR;
        }
        // Only the picked variant's container stays visible; for example an own, unapproved,
        // non-station message leaves containerRTL alone showing.
        setVisible(containerLTRApproved, textView == messageItemTextViewLTRApproved);
        setVisible(containerRTL, textView == messageItemTextViewRTl);
        setVisible(containerLTR, textView == messageItemTextViewLTR);

        if (textView != null) {
            String text = (message.getText() != null) ? message.getText() : "";
            String userName = message.getUserName();
            // The name is prefixed only on other users' non-station rows, e.g. user "Ann" with
            // text "hi" gives "Ann\nhi".
            if (!own && !station && userName != null && userName.length() > 0) text = userName + "\n" + text;
            textView.setText(text);
            // The station colour beats the pending state; other pending messages get the pending
            // colour.
            int colorRefId = station ? mainServiceColorRefId : (message.isPending() ? colorTextPendingMsgRefId : colorTextMsgRefId);
            if (colorRefId != 0) textView.setTextColor(ContextCompat.getColor(getContext(), colorRefId));
        }
        if (iconView != null) {
            // Station messages use the service icon whatever their source says.
            int iconResId = station ? drawableMsgIconService : getSourceIcon(message.getSource());
            if (iconResId != 0) iconView.setImageResource(iconResId);
            else iconView.setImageDrawable(null);
        }
        // Only the picked variant's avatar is toggled; the other avatars are hidden along with
        // their containers.
        setVisible(avatarContainer, !hideAvatar);
    }

    /**
     * Matches the source case-insensitively, e.g. "WhatsApp" gives the whatsapp icon; null or
     * unknown sources fall back to the app icon.
     */
    private int getSourceIcon(String source) {
        if (source == null) return drawableMsgIconApp;
        switch (source.toLowerCase()) {
            case "sms": return drawableMsgIconSms;
            case "whatsapp": return drawableMsgIconWhatsapp;
            case "web": return drawableMsgIconWeb;
            case "facebook": return drawableMsgIconFacebook;
            case "snapchat": return drawableMsgIconSnapchat;
            case "telegram": return drawableMsgIconTelegram;
            default: return drawableMsgIconApp;
        }
    }

    private void setVisible(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? VISIBLE : GONE);
    }
}
