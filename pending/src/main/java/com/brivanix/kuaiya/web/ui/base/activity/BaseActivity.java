package com.brivanix.kuaiya.web.ui.base.activity;

/**
 * Common base for screens; all behaviour is inherited from the chain above.
 */
public abstract class BaseActivity extends BaseAdMobActivity {
}
