/*
 * Sends every print call straight to the writer held by the Printer base, with no indenting, line
 * width tracking or buffering of its own. Text, spaces and newlines go out exactly as given, and
 * both flush methods only flush that writer. HTMLSerializer builds one with a null writer and
 * later swaps writers in through setWriter.
 */
package org.melvador.html.serialize;

import java.io.IOException;
import java.io.Writer;

import org.melvador.apache.xml.serialize.OutputFormat;
import org.melvador.apache.xml.serialize.Printer;

public class FastPrinter extends Printer
{
    
    /**
     * The writer may be null, as HTMLSerializer passes it; setWriter must supply one before any
     * print call, because every method writes to _writer.
     */
    public FastPrinter(final Writer writer, OutputFormat format)
    {
        super(writer, format);
    } // <init>(Writer, OutputFormat)
    
    public void breakLine() throws IOException
    {
        _writer.write('\n');
    } // breakLine ()
    
    public void printSpace() throws IOException
    {
        _writer.write(' ');
    } // printSpace ()
    
    public void printText(final char ch) throws IOException
    {
        _writer.write(ch);
    } // printText(char)
    
    public void printText(final char[] chars, final int start, final int length)
            throws IOException
    {
        _writer.write(chars, start, length);
    } // printText(char[],int,int)
    
    public void printText(final String text) throws IOException
    {
        _writer.write(text);
    } // printText(String)
    
    public void printText(final StringBuffer text) throws IOException
    {
        // The buffer's contents are turned into one String and written whole.
        _writer.write(text.toString());
    } // printText(StringBuffer)
    
    public void flush() throws IOException
    {
        _writer.flush();
    } // flush()
    
    public void flushLine(boolean preserveSpace) throws IOException
    {
        // preserveSpace is ignored: with no pending line kept, finishing a line is just a flush.
        _writer.flush();
    } // flushLine(boolean)
    
    /**
     * Later calls go to the new writer; nothing is flushed from the old one here.
     */
    public void setWriter(Writer writer)
    {
        _writer = writer;
    }
    
} // class FastPrinter
