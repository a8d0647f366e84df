package com.elveza.android.sdk.net.socket.protocol.p5086;

import com.elveza.android.sdk.net.socket.protocol.common.MinuteSeriesProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Protocol 5086, the trend markers of the main indicators 积突 / 高抛低吸, in MinuteSeriesProtocol's form: per minute a marker (1 积, 2 突, 3 抛, 4 吸), only the minutes that have one.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5086)
public class P5086 extends MinuteSeriesProtocol {
}
