/*
 * Shows a dialog of four digit wheels for picking a value. The method inflates the layout, sets up
 * the wheels and the cancel button, then hands the view, the dialog and the wheels to the caller's
 * InitJt callback. Only after the callback returns does it set the content view and show the
 * dialog. The caller's code therefore runs before anything is visible, and it keeps the dialog so
 * it can close it.
 */
package kankan.wheel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import com.bm.unimpeded.R;

/**
 * Builds a dialog of four single-digit wheels and hands them to the caller's callback, which reads
 * or wires them. Each call builds its own dialog.
 */
public class ShowNumberPickerUtil {
    /**
     * initJt must not be null, because it is invoked unconditionally and synchronously once per
     * call.
     */
    public static void showNumberPicker(Context context, InitJt initJt){
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("请选择");
        View view = View.inflate(context, R.layout.passw_layout, null);
        final WheelView wheelView1 = (WheelView) view.findViewById(R.id.wv_1);
        final WheelView wheelView2 = (WheelView) view.findViewById(R.id.wv_2);
        final WheelView wheelView3 = (WheelView) view.findViewById(R.id.wv_3);
        final WheelView wheelView4 = (WheelView) view.findViewById(R.id.wv_4);

        // Each wheel offers the ten digits 0 to 9 and starts on 0. It is cyclic, so scrolling past
        // 9 wraps back to 0.
        wheelView1.setAdapter(new NumericWheelAdapter(0, 9));
        wheelView1.setCurrentItem(0);
        wheelView1.setCyclic(true);
        wheelView1.setInterpolator(new AnticipateOvershootInterpolator());

        wheelView2.setAdapter(new NumericWheelAdapter(0, 9));
        wheelView2.setCurrentItem(0);
        wheelView2.setCyclic(true);
        wheelView2.setInterpolator(new AnticipateOvershootInterpolator());
        wheelView2.setLabel(".");

        wheelView3.setAdapter(new NumericWheelAdapter(0, 9));
        wheelView3.setCurrentItem(0);
        wheelView3.setCyclic(true);
        wheelView3.setInterpolator(new AnticipateOvershootInterpolator());


        wheelView4.setAdapter(new NumericWheelAdapter(0, 9));
        wheelView4.setCurrentItem(0);
        wheelView4.setCyclic(true);
        wheelView4.setInterpolator(new AnticipateOvershootInterpolator());


        // All four wheels get the same size, read from one dimension resource that
        // getDimensionPixelSize converts to whole pixels.
        wheelView1.TEXT_SIZE = context.getResources().getDimensionPixelSize(R.dimen.text_font_22);
        wheelView2.TEXT_SIZE = context.getResources().getDimensionPixelSize(R.dimen.text_font_22);
        wheelView3.TEXT_SIZE = context.getResources().getDimensionPixelSize(R.dimen.text_font_22);
        wheelView4.TEXT_SIZE = context.getResources().getDimensionPixelSize(R.dimen.text_font_22);


        Button btn_sure = (Button) view.findViewById(R.id.btn_qd);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_qx);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog this call built.
                dialog.dismiss();
            }
        });

        // The callback runs before setContentView and show, so listeners or starting values it
        // sets are in place when the dialog first appears.
        initJt.initJt(view, dialog, wheelView1, wheelView2, wheelView3, wheelView4);

        dialog.setContentView(view);
        dialog.show();
    }
    public interface InitJt{
        void initJt(View view, Dialog dialog, WheelView wheelView1, WheelView wheelView2, WheelView wheelView3, WheelView wheelView4);
    }
}
