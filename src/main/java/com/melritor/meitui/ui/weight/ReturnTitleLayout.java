/*
 * A title bar view that inflates R.layout.return_title into itself. It reads the title text, right
 * text, icons and right-text color from XML attributes of the LoginTitleLayout styleable. By
 * default it finishes the host activity when the return area is tapped. Callers can turn that off
 * with isReturnFinish, replace the return handler, attach a right-title click listener, recolor
 * the right title through a callback, or toggle the right text's visibility.
 */
package com.melritor.meitui.ui.weight;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melritor.meitui.R;

public class ReturnTitleLayout extends RelativeLayout {

    private final TextView allTitle;
    private final TextView allRightTitle;
    private final ImageView allReturnImage;
    private final ImageView allRightImage;
    private View allRightTitleC;
    private View allReturn;
    private boolean isClick=true;
    private SetRightColor setRightColor;
    private VisibleRightTextClick vRightTextClick;

    public ReturnTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.return_title, this);
        allTitle=findViewById(R.id.all_title);
        allRightTitle=findViewById(R.id.all_right_title);
        allReturnImage=findViewById(R.id.all_return_image);
        allRightImage=findViewById(R.id.all_right_image);

        allRightTitleC=findViewById(R.id.all_right_title_c);
        allReturn=findViewById(R.id.all_return);
        // The default handler casts getContext() to Activity, so the view must be inflated with an
        // activity context. isClick is read at click time, so a later call to isReturnFinish still
        // takes effect.
        allReturn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClick){
                    ((Activity)getContext()).finish();
                }
            }
        });
        parseStyle(context,attrs);
    }

    private void parseStyle(Context context, AttributeSet attrs) {
        if (attrs!=null){
            TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.LoginTitleLayout);
            String title=array.getString(R.styleable.LoginTitleLayout_text_title);
            if (title!=null){
                allTitle.setText(title);
            }
            title =array.getString(R.styleable.LoginTitleLayout_text_right_title);
            if (title!=null){
                allRightTitle.setText(title);
            }
            Drawable returnDrawable=array.getDrawable(R.styleable.LoginTitleLayout_image_return);
            if (returnDrawable!=null){
                allReturnImage.setBackground(returnDrawable);
            }
            Drawable rightDrawable=array.getDrawable(R.styleable.LoginTitleLayout_image_right);
            if (rightDrawable!=null){
                allRightImage.setBackground(rightDrawable);
            }
            // The current text color is the fallback, and hasValue gates the call, so an absent
            // attribute leaves the color as it is.
            int color = array.getColor(R.styleable.LoginTitleLayout_color_right_title, allRightTitle.getCurrentTextColor());
            if (array.hasValue(R.styleable.LoginTitleLayout_color_right_title)){
                allRightTitle.setTextColor(color);
            }
            if (setRightColor!=null){
                setRightColor.setRightTitleTextColor(allRightTitle);
            }
            // recycle returns the TypedArray for reuse, so the array must not be read after this.
            array.recycle();
        }
    }

    interface SetRightColor{
        void setRightTitleTextColor(TextView view);
    }

    interface VisibleRightTextClick{
        void setRightVisible();
    }

    public void isReturnFinish(boolean bool){
        this.isClick = bool;
    }

    /**
     * 返回键监听  默认关闭当前页面
     * @param listener
     */
    public void clickReturnListener(OnClickListener listener){
        // This replaces the default finish handler, so isReturnFinish has no effect afterwards.
        allReturn.setOnClickListener(listener);
    }

    /**
     * 标题右侧监听
     * @param listener
     */
    public void clickRightTitleListener(OnClickListener listener){
        // The listener goes on all_right_title_c rather than on the text view itself.
        allRightTitleC.setOnClickListener(listener);
    }
    /**
     * The callback is stored and run at once against the right-title view, so it can restyle the
     * text right away.
     */
    public void SetRightTitleTextColor(SetRightColor setRightColor){
        this.setRightColor=setRightColor;
        if (setRightColor!=null){
            setRightColor.setRightTitleTextColor(allRightTitle);
        }
    }

    public void setAllTitle(String text) {
        allTitle.setText(text);
    }

    /**
     * Sets the background rather than the image source, matching how parseStyle applies the XML
     * drawable.
     */
    public void setAllRightImage(int rightImage){
        allRightImage.setBackgroundResource(rightImage);
    }

    /**
     * Hides both the text and all_right_title_c; GONE also frees their space in the layout.
     */
    public void setRightTextVisible(boolean visible){
        allRightTitle.setVisibility(visible?VISIBLE:GONE);
        allRightTitleC.setVisibility(visible?VISIBLE:GONE);
    }
}
