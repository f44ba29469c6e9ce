// Stand-in for the browser's page server, its feed server and the web behind them: not the real
// servers, a small one for running and testing the browser on this machine. The emulator's JVM
// uses it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
// Run from the project folder: java stubs/PageServer.java PORT
//
// http://HOST/PATH is answered from stubs/www/HOST/PATH (a folder: its index.html), turned from
// HTML into the browser's page form: UTF title; short n feeds, n x (UTF title, UTF url); items,
// each a byte kind until 0: 1 paragraph, 2 text UTF, 3 link UTF text UTF url, 4 image int id
// short width short height; then the image block: int byte count, per image int id, int size,
// short flags, size bytes. The images whose ids the request body names come with size 0.
// http://ww2.feeds.example:8080/api/tf?c=URL answers the RSS file at URL as a page; with &s=z it
// records the subscription, prints it and answers the list of subscriptions.
import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.*;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PageServer {
    static final String FEEDS = "http://ww2.feeds.example:8080/api/tf?c=";
    static final File WWW = new File("stubs/www");
    static final List subscriptions = new ArrayList();

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("ready");
        while (true) {
            final Socket socket = server.accept();
            new Thread() {
                public void run() {
                    try { serve(socket); } catch (IOException e) { e.printStackTrace(); }
                }
            }.start();
        }
    }

    // One request as a proxy gets it: the request line holds the whole URL
    static void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        String url = in.readLine().split(" ")[1];
        int length = 0;
        for (String h = in.readLine(); h.length() > 0; h = in.readLine())
            if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        DataInputStream body = new DataInputStream(new ByteArrayInputStream(bytes));
        Set held = new HashSet();
        for (int n = length >= 4 ? body.readInt() : 0; n > 0; n--) held.add(Integer.valueOf(body.readInt()));
        Page page = new Page();
        try {
            if (url.startsWith(FEEDS)) feed(page, url.substring(FEEDS.length())); else html(page, url);
        } catch (Exception e) {
            page = new Page();
            page.title = url;
            page.text("Страница не найдена");
        }
        byte[] out = page.bytes(held);
        OutputStream os = socket.getOutputStream();
        os.write(("HTTP/1.0 200 OK\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes());
        os.write(out);
        socket.close();
    }

    static File file(String url) {
        URI uri = URI.create(url);
        File f = new File(WWW, uri.getHost() + uri.getPath());
        return f.isDirectory() ? new File(f, "index.html") : f;
    }

    static void html(final Page page, final String url) throws IOException {
        Reader in = new InputStreamReader(new FileInputStream(file(url)), "UTF-8");
        new ParserDelegator().parse(in, new HTMLEditorKit.ParserCallback() {
            boolean inTitle;
            String href;
            StringBuffer linkText;

            public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                if (t == HTML.Tag.TITLE) inTitle = true;
                else if (t == HTML.Tag.A) { href = (String) a.getAttribute(HTML.Attribute.HREF); linkText = new StringBuffer(); }
                else if (t.breaksFlow()) page.paragraph();
            }

            public void handleEndTag(HTML.Tag t, int pos) {
                if (t == HTML.Tag.TITLE) inTitle = false;
                else if (t == HTML.Tag.A && href != null) { page.link(linkText.toString().trim(), URI.create(url).resolve(href).toString()); href = null; }
                else if (t.breaksFlow()) page.paragraph();
            }

            public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                if (t == HTML.Tag.BR) page.paragraph();
                else if (t == HTML.Tag.IMG) {
                    String src = URI.create(url).resolve((String) a.getAttribute(HTML.Attribute.SRC)).toString();
                    page.image(src, Integer.parseInt((String) a.getAttribute(HTML.Attribute.WIDTH)), Integer.parseInt((String) a.getAttribute(HTML.Attribute.HEIGHT)));
                } else if (t == HTML.Tag.LINK && "alternate".equals(a.getAttribute(HTML.Attribute.REL))
                        && "application/rss+xml".equals(a.getAttribute(HTML.Attribute.TYPE))) {
                    page.feeds.add(new String[] { (String) a.getAttribute(HTML.Attribute.TITLE), URI.create(url).resolve((String) a.getAttribute(HTML.Attribute.HREF)).toString() });
                }
            }

            public void handleText(char[] data, int pos) {
                String s = new String(data).replaceAll("\\s+", " ").trim();
                if (inTitle) page.title = s;
                else if (href != null) linkText.append(s).append(' ');
                else if (s.length() > 0) page.text(s);
            }
        }, true);
        if (page.title == null) page.title = url;
    }

    static void feed(Page page, String query) throws Exception {
        if (query.endsWith("&s=z")) {
            String url = query.substring(0, query.length() - 4);
            if (!subscriptions.contains(url)) subscriptions.add(url);
            System.out.println("subscribed " + url);
            page.title = "Подписка";
            page.text("Подписка на " + url);
            for (Iterator i = subscriptions.iterator(); i.hasNext();) {
                String s = (String) i.next();
                page.paragraph();
                page.link(s, FEEDS + s);
            }
            return;
        }
        org.w3c.dom.Document rss = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file(query));
        page.title = rss.getElementsByTagName("title").item(0).getTextContent();
        NodeList items = rss.getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            page.paragraph();
            page.link(item.getElementsByTagName("title").item(0).getTextContent(),
                      item.getElementsByTagName("link").item(0).getTextContent());
        }
    }

    // A page in the making
    static class Page {
        String title;
        List feeds = new ArrayList();
        ByteArrayOutputStream itemBytes = new ByteArrayOutputStream();
        DataOutputStream items = new DataOutputStream(itemBytes);
        Map images = new LinkedHashMap();
        boolean newParagraph = true;

        void paragraph() { newParagraph = true; }

        DataOutputStream item(int kind) throws IOException {
            if (newParagraph) items.writeByte(1);
            newParagraph = false;
            items.writeByte(kind);
            return items;
        }

        void text(String s) {
            try { item(2).writeUTF(s); } catch (IOException e) { throw new UncheckedIOException(e); }
        }

        void link(String text, String url) {
            try { item(3).writeUTF(text); items.writeUTF(url); } catch (IOException e) { throw new UncheckedIOException(e); }
        }

        void image(String url, int width, int height) {
            try {
                item(4).writeInt(url.hashCode());
                items.writeShort(width);
                items.writeShort(height);
                images.put(Integer.valueOf(url.hashCode()), url);
            } catch (IOException e) { throw new UncheckedIOException(e); }
        }

        byte[] bytes(Set held) throws IOException {
            ByteArrayOutputStream blockBytes = new ByteArrayOutputStream();
            DataOutputStream block = new DataOutputStream(blockBytes);
            for (Iterator i = images.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                File f = file((String) e.getValue());
                byte[] data = held.contains(e.getKey()) || !f.isFile() ? new byte[0] : Files.readAllBytes(f.toPath());
                block.writeInt(((Integer) e.getKey()).intValue());
                block.writeInt(data.length);
                block.writeShort(0);
                block.write(data);
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(all);
            out.writeUTF(title);
            out.writeShort(feeds.size());
            for (Iterator i = feeds.iterator(); i.hasNext();) {
                String[] feed = (String[]) i.next();
                out.writeUTF(feed[0]);
                out.writeUTF(feed[1]);
            }
            out.write(itemBytes.toByteArray());
            out.writeByte(0);
            out.writeInt(blockBytes.size());
            out.write(blockBytes.toByteArray());
            return all.toByteArray();
        }
    }
}
