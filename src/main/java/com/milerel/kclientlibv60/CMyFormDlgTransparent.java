/*
 * Subclass of CMyFormDlg whose only member is a constructor calling the parent's.
 */
package com.milerel.kclientlibv60;

public class CMyFormDlgTransparent extends CMyFormDlg
    {
    public CMyFormDlgTransparent()
        {
        super();
        }

    }
