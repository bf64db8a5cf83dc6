/*
 * Empty subclass of the igexin SDK PushService; it inherits all behaviour unchanged.
 */
package com.talleto.camera.galaxy.service;

import com.igexin.sdk.PushService;

public class YHGTPushService extends PushService {

}
