/*
 * Stand-in for the Shengpay SDK's environment enum (outside code no registry serves): only the production stage.
 */
package com.shengpay.smc.enums;

public enum Stage {
	PROD
}
