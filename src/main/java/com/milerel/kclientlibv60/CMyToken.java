/*
 * Splits a string on a whole separator string, returning one token per GetNextToken call, while
 * HasTokens reports whether text remains past the last consumed separator.
 */
package com.milerel.kclientlibv60;

public class CMyToken
    {
    String m_str;
    String m_sep;
    int m_currentIndex;

    public CMyToken(String string, String separators)
        {
        m_str = string;
        m_sep = separators;
        m_currentIndex = 0;
        }

    /**
     * "a,,b" with "," yields "a", then "", then "b". "a," yields only "a", because the index then
     * reaches the end.
     */
    public String GetNextToken()
        {
        if (HasTokens())
            {
            int nextTokenIndex = m_currentIndex;
            int nextSepIndex = m_str.indexOf(m_sep, nextTokenIndex);
            String token;
            if (nextSepIndex < 0)
                {
                m_currentIndex = m_str.length();
                token = CUtil.substringFrom(m_str, nextTokenIndex);
                }
            else
                {
                m_currentIndex = nextSepIndex + m_sep.length();
                token = CUtil.midChars(m_str, nextTokenIndex, nextSepIndex - nextTokenIndex);
                }

            return token;
            }
        else
            return "";
        }

    public boolean HasTokens()
        {
        return m_currentIndex < m_str.length();
        }
    }
