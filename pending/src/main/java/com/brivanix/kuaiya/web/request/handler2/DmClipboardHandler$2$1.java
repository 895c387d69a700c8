/*
 * Click listener that copies the prompt handler's current content as text through the shared
 * ClipBoardRepository instance on each click.
 */
package com.brivanix.kuaiya.web.request.handler2;

import android.view.View;

import com.brivanix.kuaiya.web.activity.clipboard.ClipBoardRepository;

class DmClipboardHandler$2$1 implements View.OnClickListener
{
  final ClipboardPrompt this$1;

  DmClipboardHandler$2$1(ClipboardPrompt param1)
  {
    this$1 = param1;
  }

  public void onClick(View paramView)
  {
    ClipBoardRepository.INSTANCE.copyText(this$1.handler.content);
  }
}
