/*
 * Round-trip check for the parser and serializer. It parses an HTML file, serializes the document
 * into memory with a fixed doctype, and times both steps. It then compares the output with the
 * file's characters and prints the result and the output. When they differ, the output is also
 * written to the out file.
 */
package org.melvador.html.test;

import java.io.CharArrayWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.melvador.apache.xml.serialize.HTMLSerializer;
import org.melvador.apache.xml.serialize.OutputFormat;
import org.melvador.html.parser.HTMLDOMParser;
import org.w3c.dom.Document;

public class CompareInOut
{
    
    static String inFile = "data/html/LocationEnter.html";
    
    static String outFile = "data/html/out.html";
    
    /**
     * The initial capacity is ten million chars; the writer grows past that, and reset lets the
     * buffer be reused.
     */
    static CharArrayWriter output = new CharArrayWriter(10000000);
    
    static boolean sysout = false;
    
    public static void main(String[] args) throws Throwable
    {
        // The first argument replaces the input path and the second the output path; with no
        // arguments the defaults are used.
        if (args.length >= 1)
        {
            inFile = args[0];
            if (args.length >= 2)
                outFile = args[1];
        }
        HTMLDOMParser parser = new HTMLDOMParser();
        // The recorder needs the page's characters before the parse, as MasterDocument.load gives them.
        parser.getRecorder().setContent(new String(Files.readAllBytes(Paths.get(inFile)), "ISO-8859-1").toCharArray());
        long parseBeg = System.currentTimeMillis();
        parser.parse(inFile);
        Document doc = parser.getDocument();
        System.out.println("parsing " + inFile + " took "
                + (System.currentTimeMillis() - parseBeg) + "ms.");
        OutputFormat of = new OutputFormat("html", "ISO-8859-1", false);
        // Sets a public identifier with no system identifier.
        of.setDoctype("-//W3C//DTD HTML 4.01 Transitional//EN", null);
        HTMLSerializer ser = new HTMLSerializer(of);
        output.reset();
        ser.setOutputCharStream(output);
        long serBeg = System.currentTimeMillis();
        ser.serialize(doc);
        System.out.println("Serializing took "
                + (System.currentTimeMillis() - serBeg) + "ms.");
        // read the original
        FileReader org = new FileReader(inFile);
        char[] out = output.toCharArray();
        // Sized to the output, so only that many characters of the file are read and compared.
        char[] in = new char[out.length];
        org.read(in);
        org.close();
        boolean same = Arrays.equals(in, out);
        System.out.println("Output is " + (same ? "" : " not ")
                + "equal to input");
        System.out.println(out);
        // sysout is never set in this class, so the file is written whenever the output differs.
        if (!same && !sysout)
        {
            FileWriter wr = new FileWriter(outFile);
            wr.write(out);
            wr.flush();
            wr.close();
        }
    }
}
