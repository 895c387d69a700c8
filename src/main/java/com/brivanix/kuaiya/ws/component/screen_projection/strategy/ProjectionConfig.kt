package com.brivanix.kuaiya.ws.component.screen_projection.strategy

import com.brivanix.kuaiya.web.util.ui.ScreenUtil

/**
 * @describe：投射策略配置项
 */
class ProjectionConfig constructor(
    val mPath:String = "",
    val limit:Int = -1,
    val bufferCount:Int = 2,
    val threadCount:Int = 2,
    val level:Int = 3,
    val width:Int = ScreenUtil.getInstance().screenWidth / 2,
    val height:Int = ScreenUtil.getInstance().screenHeight / 2,
    val scale:Int = 2,
    val cacheSize:Int = 5 * 1024 * 1024,
    val frameRate: Int = 30
)
