/*
 * Adds nothing of its own; screens extend it to inherit BaseAdMobActivity's behavior.
 */
package com.brivanix.kuaiya.web.ui.base.activity;

import com.brivanix.kuaiya.ws.component.activity_admob.BaseAdMobActivity;

public abstract class BaseActivity extends BaseAdMobActivity {
}
