import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Maven puts no AAR on a class path. This unpacks each AAR's classes.jar and libs/*.jar into the
 * class folder (main: target/classes, test: target/test-classes). For the main AARs it also unpacks
 * their res/ folders and runs Debian's aapt over the app's and the libraries' resources, giving
 * target/resources.ap_ (read by Robolectric) and the R classes of every library (compiled by javac).
 *
 * Usage: java AarTool.java main|test buildDir framework-res.apk aar1:aar2:...
 */
public class AarTool {
    public static void main(String[] args) throws Exception {
        boolean main = args[0].equals("main");
        Path build = Paths.get(args[1]);
        Path classes = build.resolve(main ? "classes" : "test-classes");
        List<String> aars = args.length > 3 && !args[3].isBlank()
                ? Arrays.asList(args[3].split(File.pathSeparator)) : List.of();
        Files.createDirectories(classes);
        Path resRoot = build.resolve("aar-res");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (String aar : aars) {
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { unjar(in, classes); }
                    } else if (main && n.startsWith("res/") && !e.isDirectory()) {
                        Path out = resRoot.resolve(name).resolve(n);
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        if (n.startsWith("res/values") && n.endsWith(".xml")) {
                            String s = new String(data, "UTF-8")
                                    .replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                    .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                            data = s.getBytes("UTF-8");
                        }
                        Files.write(out, data);
                    }
                }
                if (main) {
                    ZipEntry rtxt = zip.getEntry("R.txt");
                    ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                    if (rtxt != null && rtxt.getSize() != 0 && manifest != null) {
                        String m = new String(zip.getInputStream(manifest).readAllBytes(), "UTF-8");
                        Matcher p = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        if (p.find()) packages.add(p.group(1));
                    }
                    if (Files.isDirectory(resRoot.resolve(name).resolve("res"))) {
                        resDirs.add(resRoot.resolve(name).resolve("res").toString());
                    }
                }
            }
        }
        if (!main) return;
        Path gen = build.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[2],
                "-F", build.resolve("resources.ap_").toString(), "-J", gen.toString(), "-S", "src/main/res"));
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The checked-in com/example/R.java stays; aapt's copy of it would clash.
        Files.deleteIfExists(gen.resolve("com/example/R.java"));
    }

    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/MANIFEST")) continue;
            Path out = dir.resolve(e.getName()).normalize();
            if (!out.startsWith(dir)) continue;
            Files.createDirectories(out.getParent());
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
