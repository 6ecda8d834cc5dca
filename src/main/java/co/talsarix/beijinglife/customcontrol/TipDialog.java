/*
 * Shows a message in a dialog with one button that dismisses it. The public constructor inflates
 * the layout, sets the text and installs the view, and the caller then shows the dialog.
 */
package co.talsarix.beijinglife.customcontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.talsarix.beijinglife.R;

public class TipDialog extends AlertDialog {

    protected TipDialog(Context context) {
        super(context);
    }

    protected TipDialog(Context context, int theme) {
        super(context, theme);
    }

    protected TipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Delegating to this(context) first builds the dialog, so initView can attach its content view
     * to it.
     */
    public TipDialog(Context context, String content) {
        this(context);

        initView(context, content);
    }

    private void initView(Context context, String content) {

        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_tip_dialog, null);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_tip_dialog_content);
        tvContent.setText(content);
        Button btnCommit = (Button) contentView.findViewById(R.id.btn_tip_dialog_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipDialog.this.dismiss();
            }
        });

        this.setView(contentView);

        // Being cancelable lets the back key dismiss the dialog as well as the button.
        this.setCancelable(true);
    }
}
