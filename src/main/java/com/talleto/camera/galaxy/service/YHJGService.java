/*
 * Empty final subclass of JPush's JCommonService; it inherits all behaviour unchanged.
 */
package com.talleto.camera.galaxy.service;

import cn.jpush.android.service.JCommonService;

public final class YHJGService extends JCommonService {

}
