/*
 * Holder for an app update's version code, name, release date, download URL and notes.
 */
package co.talsarix.beijinglife.model;

public class UpdateInfo {

	public int versionCode;
	public String versionName;
	public String releaseDate;
	public String downloadUrl;
	public String updateContent;
}
