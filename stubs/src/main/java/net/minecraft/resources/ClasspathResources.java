// Stand-in host helper (no game counterpart): finds the data and asset files of every jar and folder on the class path.
package net.minecraft.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ClasspathResources {
    private ClasspathResources() {}

    /** Text of every file whose path matches the pattern, keyed by "group1:group2", in id order. */
    public static List<Map.Entry<String, String>> find(String top, String pattern) {
        Pattern regex = Pattern.compile(pattern);
        List<Map.Entry<String, String>> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources(top))) {
                if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (var entry : Collections.list(jar.entries())) {
                        Matcher m = regex.matcher(entry.getName());
                        if (m.matches()) found.add(Map.entry(m.group(1) + ":" + m.group(2), new String(jar.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8)));
                    }
                } else {
                    Path root = Path.of(url.toURI()).getParent();
                    try (var files = Files.walk(root.resolve(top))) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            Matcher m = regex.matcher(root.relativize(file).toString().replace('\\', '/'));
                            if (m.matches()) found.add(Map.entry(m.group(1) + ":" + m.group(2), Files.readString(file)));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        found.sort(Map.Entry.comparingByKey());
        return found;
    }
}
