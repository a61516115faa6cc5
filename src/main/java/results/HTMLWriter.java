/*
 * Writes one localized HTML page to a file whose name is looked up in the html resource bundle
 * under the given key. Calls must begin with header, which opens the shared out writer and fixes
 * the encoding that the URL helpers use. The translate, format, tag, link and img methods then
 * print into out. Finally footer closes the page and the file and clears out.
 */
package results;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Shared HTML functionality.  The class can currently 
 * <ul>
 * <li> write headers and footers,
 * <li> translate resource keys using the <code>html</code> resource bundle,
 * <li> format resource messages using parameters according to
 * the template taken from the resource bundle,
 * <li> write links and references to files.
 * </ul>
 */
public final class HTMLWriter {
    private ResourceBundle bundle;
    private MessageFormat mf;
    private final String top;
    private String encoding;
    private final File file;
    PrintWriter out;
    /**
     * @param top link to the top-level directory used for the style sheets,
     * or {@code null} if no style sheets are to be linked.
     */
    public HTMLWriter(File dir,String key,String top,Locale l)
            throws IOException
    {
        this.bundle = ResourceBundle.getBundle("html",l);
        mf = new MessageFormat("");
        mf.setLocale(l);
        this.top = top;
        // The page's file name comes from the bundle, so an unknown key fails here with the
        // bundle's MissingResourceException.
        file = new File(dir,bundle.getString(key));
    }
    /**
     * Completes and closes the page when footer was never called; after footer, out is null and
     * nothing is written twice.
     */
    protected void finalize() throws IOException {
        if(out != null) {
            footer();
        }
    }
    public void translate(String s) {
        out.print(bundle.getString(s));
    }
    public void format(String key,Object[] arguments) {
        // The single shared MessageFormat is re-patterned on every call; its locale, set in the
        // constructor, governs how numbers and dates in the arguments are formatted.
        mf.applyPattern(bundle.getString(key));
        out.print(mf.format(arguments));
    }
    public String lookup(String s) {
        return bundle.getString(s);
    }
    public void header(String title,String subtitle,String heading,String encoding)
            throws IOException
    {
        this.encoding = encoding;
        // The default of utf-8 is used for the file writer, the meta charset and every later
        // urlencode call.
        if(this.encoding == null) this.encoding = "utf-8";
        out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),this.encoding));
        out.print("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n\n<html><head>\n");
        out.print("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
        out.print(this.encoding);
        out.print("\">\n");
        if(top != null) {
            out.print("<link rel=\"stylesheet\" media=\"screen\" href=\"");
            out.print(top);
            out.println("/screen.css\">");
            out.print("<link rel=\"stylesheet\" media=\"print\" href=\"");
            out.print(top);
            out.println("/print.css\">");
        }
        out.print("<title>");
        // Title and subtitle are literal text and are escaped, while heading is a bundle key that
        // is translated.
        html(title);
        if(subtitle != null) {
            out.print("&mdash;");
            html(subtitle);
        }
        out.print("</title>\n</head>\n<body>\n\n<h1>");
        html(title);
        if(subtitle != null) {
            out.print("&mdash;");
            html(subtitle);
        }
        out.println("</h1>");
        if(heading != null) {
            out.print("<h2>");
            translate(heading);
            out.println("</h2>");
        }
    }
    public void footer() throws IOException {
        out.println("</body></html>");
        // Closing first lets checkError flush and report any write error from the whole page; out
        // is cleared before throwing so finalize will not write again.
        out.close();
        boolean failed = out.checkError();
        out = null;
        if(failed) throw new IOException("write "+file);
    }
    public void tag(String tag,String value,String attributes) {
        out.print("<");
        out.print(tag);
        if(attributes != null) {
            out.print(" ");
            out.print(attributes);
        }
        out.print(">");
        translate(value);
        out.print("</");
        out.print(tag);
        out.println(">");
    }
    public void link(String text,String page,String dir,String fragment)
            throws UnsupportedEncodingException
    {
        out.print("<a href=\"");
        if(dir != null) {
            url(dir);
            out.print('/');
        }
        // Page is a bundle key resolved to a file name, as in the constructor.
        url(bundle.getString(page));
        if(fragment != null) {
            out.print('#');
            url(fragment);
        }
        out.print("\">");
        if(text != null) {
            translate(text);
        } else {
            // With no text, the directory name becomes the link text, so dir must then be
            // non-null.
            html(dir);
        }
        out.print("</a>");
    }
    public void link(int i,String page,String dir,String fragment)
            throws UnsupportedEncodingException
    {
        out.print("<a href=\"");
        if(dir != null) {
            url(dir);
            out.print('/');
        }
        url(bundle.getString(page));
        if(fragment != null) {
            out.print('#');
            url(fragment);
        }
        out.print("\">");
        out.print(i);
        out.print("</a>");
    }
    public void img(String dir,String path)
            throws UnsupportedEncodingException
    {
        out.print("<a href=\"");
        // An empty dir links within the current directory; dir must not be null.
        if(!dir.equals("")) {
            url(dir);
            out.print('/');
        }
        url(path);
        out.print("\"><img alt=\"");
        translate("picture");
        out.print("\" src=\"");
        if(!dir.equals("")) {
            url(dir);
            out.print('/');
        }
        // The thumbnail sits in subdirectory t beside the full picture: dir "a" and path "x.jpg"
        // link to a/x.jpg and show a/t/x.jpg.
        url("t/");
        url(path);
        out.print("\"></a>");
    }
    public void img(String dir,String pref,String suffixes)
            throws UnsupportedEncodingException
    {
        // Splits suffixes on single spaces: pref "p" and "1.jpg 2.jpg" yield p1.jpg and p2.jpg.
        // Two adjacent spaces produce an empty suffix, so pref alone is written.
        int last = 0;
        int i = suffixes.indexOf(' ');
        while(i >= 0) {
            img(dir,pref+suffixes.substring(last,i));
            last = i+1;
            i = suffixes.indexOf(' ',last);
        }
        // Handles the part after the last space; a trailing space adds nothing.
        if(suffixes.length() > last) {
            img(dir,pref+suffixes.substring(last));
        }
    }
    /**
     * Outputs {@link #urlencode}d text.
     */
    public void url(String what) throws UnsupportedEncodingException {
        out.print(urlencode(what));
    }
    /**
     * Outputs {@link #htmlencode}d text.
     */
    public void html(String what) {
        out.print(htmlencode(what));
    }
    /**
     * Returns URL-encoded text.
     */
    public String urlencode(String what) throws UnsupportedEncodingException {
        // Form encoding turns spaces into plus signs and slashes into %2F; both are undone so
        // paths stay readable, e.g. "my dir/a b" becomes "my%20dir/a%20b". Requires header to have
        // set the encoding.
        return URLEncoder.encode(what,encoding).replace("+","%20").replace("%2F","/");
    }
    /**
     * Returns HTML-encoded text.
     */
    public static String htmlencode(String what){
        // Only the three characters <, > and & are escaped, e.g. "a<b" becomes "a&lt;b"; all other
        // characters pass through unchanged.
        StringBuffer sb = new StringBuffer(what.length());
        for(int i = 0; i < what.length(); i++) {
            switch(what.charAt(i)) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                default:
                    sb.append(what.charAt(i));
                    break;
            }
        }
        return sb.toString();
    }
}
