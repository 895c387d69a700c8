package com.brivanix.kuaiya.ws.component.screen_projection.strategy

import com.brivanix.kuaiya.web.util.ui.ScreenUtil

/**
 * @describe：投射策略配置项
 */
class ProjectionConfig constructor(
    val mPath:String = "",
    val audioSource:Int = -1,
    val videoSource:Int = 2,
    val outputFormat:Int = 2,
    val audioEncoder:Int = 3,
    val width:Int = ScreenUtil.getInstance().screenWidth / 2,
    val height:Int = ScreenUtil.getInstance().screenHeight / 2,
    val videoEncoder:Int = 2,
    val videoBitRate:Int = 5 * 1024 * 1024,
    val frameRate: Int = 30
)
