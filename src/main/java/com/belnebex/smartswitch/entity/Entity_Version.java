/*
 * Serializable update-check record holding the OS name, the current and update version strings,
 * and two download links, each with an MD5 digest for checking the downloaded file.
 */
package com.belnebex.smartswitch.entity;

import java.io.Serializable;

public class Entity_Version implements Serializable {
	private static final long serialVersionUID = 1L;
	public String os;
	public String version;
	public String updateversion;
	public String downloadurl;
	public String downloadmd5;
	public String qqxbUrl;
	public String qqxbMd5;
}
