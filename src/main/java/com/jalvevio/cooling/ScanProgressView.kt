/*
 * Another name for the scanner text view in the photo package.
 */
package com.jalvevio.cooling

typealias ScanProgressView = com.jalvevio.kekscsr.translate.photo.ScannerView
