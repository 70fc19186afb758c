package com.ralnelor.android.ui.dialog;

import android.content.Context;

/**
 * 写评论
 * The reply dialog already is this dialog (its layout is writecomment_dialog_layout): a bottom text
 * box with the hint, which passes the text on only once its trimmed length reaches minLength.
 */
public class WriteCommentDialog extends WriteFeedBackMailboxReplyDialog {

    public WriteCommentDialog(Context context, String hint, OnSelectSuccess listener, int minLength) {
        super(context, hint, listener, minLength);
    }
}
