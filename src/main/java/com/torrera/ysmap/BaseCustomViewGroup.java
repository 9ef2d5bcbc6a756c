package com.torrera.ysmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

/**
 * A view group made from a layout: inflates getLayoutID() into itself, binds the views (the
 * subclass's _ViewBinding) and then calls initView().
 */
public abstract class BaseCustomViewGroup extends FrameLayout {
    public String tag = getClass().getSimpleName();

    public BaseCustomViewGroup(Context context) {
        super(context);
        init(context);
    }

    public BaseCustomViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseCustomViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutID(), this, true);
        ButterKnife.bind(this);
        initView();
    }

    public abstract int getLayoutID();

    public abstract void initView();
}
