/*
 * Stand-in for the AR SDK's engine callback type (the SDK itself is not rebuilt here).
 */
package com.velrora.sdk.jni;

public interface IVelroraSDKCallback {
}
