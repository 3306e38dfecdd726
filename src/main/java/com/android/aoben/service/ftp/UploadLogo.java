/*
 * Declares UploadLogo, an empty class with no fields or methods.
 */
package com.android.aoben.service.ftp;

public class UploadLogo {
}
