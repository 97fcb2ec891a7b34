/*
 * Prepares an Android app for a Maven build in one run, with main calling the three steps in a
 * fixed order, since runAapt reads the res folders that unpackAars leaves under
 * target/aar-unpacked and the package names it returns. All steps share the folder constants on
 * target. Unpacked classes go straight into target/classes, aapt's R.java and the library R
 * classes into target/generated-sources/aapt, and the source list into target/kotlin-sources.txt.
 * Resource XML passes through collectMacros, copyRes and rewrite into numbered copies, so aapt
 * reads those copies and not src/main/res itself. Any I/O error, or an aapt exit code other than
 * zero, stops the run with an exception.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build steps that Maven has no plugin for, run in generate-sources:
 * 1. unpack each AAR that dependency:copy put in the aar folder: its classes.jar and libs/*.jar
 *    into target/classes, its res/ and AndroidManifest.xml under target/aar-unpacked/NAME/;
 * 2. run Debian's aapt over copies of the app's res and each library's res, making R.java for the
 *    app and resources.apk for Robolectric, then a small R for each library package and each
 *    other R the code imports, whose nested classes extend the app's;
 * 3. write kotlinc's source list: every .kt and .java of src/main/java that is not left out.
 * Usage: java tools/AndroidBuild.java AAR_DIR FRAMEWORK_RES_APK EXTRA_R_PACKAGES LEFT_OUT_PATTERNS
 */
public class AndroidBuild {
    static final Path TARGET = Paths.get("target");
    static final Path CLASSES = TARGET.resolve("classes");
    static final Path UNPACKED = TARGET.resolve("aar-unpacked");
    /**
     * Lists, one per line, each class file the last unpack copied into target/classes, so the next
     * run can delete them before unpacking again.
     */
    static final Path WRITTEN = TARGET.resolve("aar-files.txt");
    static final Path GEN = TARGET.resolve("generated-sources/aapt");
    static final String APP_PACKAGE = "com.jftech.jficsee";

    public static void main(String[] args) throws Exception {
        Path aars = Paths.get(args[0]);
        List<String> libPackages = unpackAars(aars);
        // Only the first two arguments are required; a missing third or fourth argument counts as
        // an empty list.
        runAapt(Paths.get(args[1]), libPackages, split(args.length > 2 ? args[2] : ""));
        writeKotlinSources(split(args.length > 3 ? args[3] : ""));
    }

    static List<String> split(String list) {
        // Trims each comma-separated part and drops empty ones, so " a, ,b" gives [a, b] and ""
        // gives an empty list.
        return Arrays.stream(list.split(",")).map(String::trim).filter(s -> !s.isEmpty())
                .collect(Collectors.toList());
    }

    // 1. AARs
    static List<String> unpackAars(Path aars) throws IOException {
        // Deletes the class files the previous run recorded, so classes of an AAR no longer in the
        // folder do not stay in target/classes.
        if (Files.exists(WRITTEN)) {
            for (String f : Files.readAllLines(WRITTEN)) Files.deleteIfExists(Paths.get(f));
        }
        List<String> written = new ArrayList<>();
        if (Files.isDirectory(aars)) {
            try (Stream<Path> s = Files.list(aars)) {
                // AARs are taken in file-name order, so when two of them hold the same class path,
                // the one sorting last writes it last.
                for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                    Path out = UNPACKED.resolve(name);
                    // Clears this library's earlier res and manifest, so files missing from a
                    // newer AAR do not linger.
                    deleteTree(out);
                    try (ZipFile zip = new ZipFile(aar.toFile())) {
                        for (ZipEntry e : Collections.list(zip.entries())) {
                            String n = e.getName();
                            if (e.isDirectory()) continue;
                            if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                                try (InputStream in = zip.getInputStream(e)) {
                                    unjar(in, written);
                                }
                            } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml")) {
                                Path dest = out.resolve(n);
                                Files.createDirectories(dest.getParent());
                                try (InputStream in = zip.getInputStream(e)) {
                                    Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                                }
                            }
                        }
                    }
                    // The AAR is removed once unpacked, so it is unpacked again only after it is
                    // copied into the folder anew.
                    Files.delete(aar);
                }
            }
        }
        if (!written.isEmpty() || !Files.exists(WRITTEN)) {
            Files.createDirectories(TARGET);
            Files.write(WRITTEN, written);
        }
        List<String> packages = new ArrayList<>();
        if (Files.isDirectory(UNPACKED)) {
            try (Stream<Path> s = Files.list(UNPACKED)) {
                for (Path lib : s.sorted().collect(Collectors.toList())) {
                    Path manifest = lib.resolve("AndroidManifest.xml");
                    if (!Files.exists(manifest)) continue;
                    // Takes the first package="..." attribute in the manifest text; a manifest
                    // without one adds no package, and a package already seen is not added twice.
                    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
                    if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
                }
            }
        }
        return packages;
    }

    static void unjar(InputStream jar, List<String> written) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // META-INF entries are skipped, so no jar's manifest or other META-INF files land in
            // target/classes.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path dest = CLASSES.resolve(e.getName());
            Files.createDirectories(dest.getParent());
            // Files.copy reads zin only to the end of the current entry, and REPLACE_EXISTING lets
            // a later jar overwrite a class an earlier one wrote.
            Files.copy(zin, dest, StandardCopyOption.REPLACE_EXISTING);
            written.add(dest.toString());
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts every path after its children, so each folder is already empty
            // when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    // 2. aapt
    static void runAapt(Path frameworkRes, List<String> libPackages, List<String> extraR) throws Exception {
        Path work = TARGET.resolve("aapt-res");
        deleteTree(work);
        List<Path> resDirs = new ArrayList<>();
        // The app's res comes first because aapt gives the first -S folder precedence, so app
        // resources win over library resources of the same name.
        resDirs.add(Paths.get("src/main/res"));
        if (Files.isDirectory(UNPACKED)) {
            try (Stream<Path> s = Files.list(UNPACKED)) {
                s.sorted().map(p -> p.resolve("res")).filter(Files::isDirectory).forEach(resDirs::add);
            }
        }
        // -m puts R.java under package folders inside the -J folder, -f overwrites existing
        // output, and --auto-add-overlay lets resources found only in later -S folders be added.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes.toString()));
        Map<String, String> macros = new HashMap<>();
        // Macros of all folders are gathered before any copy, so a macro defined in a library can
        // be used in the app's XML and the other way round; a name defined twice keeps the later
        // folder's value.
        for (Path res : resDirs) collectMacros(res, macros);
        int i = 0;
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            // Copies are named 000, 001 and so on in resDirs order; a folder that does not exist
            // takes no number.
            Path copy = work.resolve(String.format("%03d", i++));
            copyRes(res, copy, macros);
            cmd.add("-S");
            cmd.add(copy.toString());
        }
        Files.createDirectories(GEN);
        cmd.addAll(List.of("-J", GEN.toString(), "-F", TARGET.resolve("resources.apk").toString()));
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        // inheritIO sends aapt's output to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path appR = GEN.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        // Nested classes lose final so that the library R classes written below can extend them.
        String r = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, r);
        List<String> nested = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(r);
        while (m.find()) nested.add(m.group(1));
        Set<String> others = new LinkedHashSet<>(libPackages);
        others.addAll(extraR);
        // Drops the app package so the app's own R.java is not overwritten by a subclassing R.
        others.remove(APP_PACKAGE);
        for (String pkg : others) {
            Path dir = GEN.resolve(pkg.replace('.', '/'));
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            // Each library nested class inherits the app's static fields, so with nested names
            // [id, layout] a library's R.id.x is the app's R.id.x, carrying the number from the
            // single resource table aapt built.
            for (String n : nested) {
                sb.append("    public static final class ").append(n).append(" extends ")
                        .append(APP_PACKAGE).append(".R.").append(n).append(" {}\n");
            }
            sb.append("}\n");
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("R.java"), sb.toString());
        }
    }

    /**
     * Matches an aapt2 macro definition; DOTALL and the lazy group let a value span lines and end
     * at its own closing tag.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                // Only XML files in values folders (values, values-night and the like) are
                // searched for macros.
                if (!f.getParent().getFileName().toString().startsWith("values")) continue;
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    /**
     * Matches a folder whose qualifiers include a version, with or without further qualifiers
     * after it.
     */
    static final Pattern QUALIFIED_V30 = Pattern.compile(".*-v([0-9]+)(-.*)?$");

    static void copyRes(Path res, Path copy, Map<String, String> macros) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path rel = res.relativize(f);
                String folder = rel.getName(0).toString();
                Matcher v = QUALIFIED_V30.matcher(folder);
                // Folders for API 30 and above are left out, so values-v30 and values-night-v31
                // are skipped while drawable-v21 is copied.
                if (v.matches() && Integer.parseInt(v.group(1)) >= 30) continue;
                // Navigation folders are never copied.
                if (folder.startsWith("navigation")) continue;
                Path dest = copy.resolve(rel);
                Files.createDirectories(dest.getParent());
                if (!f.toString().endsWith(".xml")) {
                    Files.copy(f, dest);
                    continue;
                }
                // Only XML is rewritten, treated as values XML when its top folder starts with
                // values.
                Files.writeString(dest, rewrite(Files.readString(f), folder.startsWith("values"), macros));
            }
        }
    }

    /** What only aapt2 accepts, rewritten for aapt. */
    static String rewrite(String xml, boolean values, Map<String, String> macros) {
        // Macro definitions are removed first, then each @macro/NAME use is replaced by the
        // collected value text.
        xml = MACRO.matcher(xml).replaceAll("");
        for (Map.Entry<String, String> e : macros.entrySet()) {
            xml = xml.replace("@macro/" + e.getKey(), e.getValue());
        }
        if (values) {
            // Values files are rewritten into forms aapt takes: <id name="x"/> becomes <item
            // type="id" name="x"/>, and <dimen name="w">50%</dimen> becomes a dimen item with
            // format fraction.
            xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // The format is dropped only from attrs whose name starts with android:, whichever of
            // the two attributes comes first.
            xml = xml.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            xml = xml.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
            xml = xml.replaceAll("<dimen\\s+name=\"([^\"]+)\">([^<]*%)</dimen>",
                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        } else {
            // In other XML each double-quoted "@id/ reference becomes "@+id/, which also declares
            // the id.
            xml = xml.replaceAll("\"@id/", "\"@+id/");
        }
        return xml;
    }

    // 3. kotlinc's source list
    static void writeKotlinSources(List<String> leftOut) throws IOException {
        // Left-out patterns are Ant-style globs matched against the whole path below
        // src/main/java.
        List<Pattern> patterns = leftOut.stream().map(AndroidBuild::antToRegex).collect(Collectors.toList());
        Path src = Paths.get("src/main/java");
        List<String> files = new ArrayList<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                String n = f.toString();
                if (!n.endsWith(".kt") && !n.endsWith(".java")) continue;
                // Separators become / so the same patterns match on any platform.
                String rel = src.relativize(f).toString().replace(File.separatorChar, '/');
                if (patterns.stream().anyMatch(p -> p.matcher(rel).matches())) continue;
                // Kept files are written with absolute paths, one per line, in sorted order.
                files.add(f.toAbsolutePath().toString());
            }
        }
        Files.write(TARGET.resolve("kotlin-sources.txt"), files);
        Path anchor = TARGET.resolve("generated-sources/kt-anchor/Anchor.kt");
        Files.createDirectories(anchor.getParent());
        Files.writeString(anchor, "// Lets the Kotlin plugin run: the sources come from target/kotlin-sources.txt.\n");
    }

    static Pattern antToRegex(String ant) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ant.length(); i++) {
            char c = ant.charAt(i);
            if (ant.startsWith("**/", i)) {
                sb.append("(.*/)?");
                i += 2;
            } else if (ant.startsWith("**", i)) {
                // A ** not followed by / matches across folders.
                sb.append(".*");
                i++;
            } else if (c == '*') {
                // A single * stays within one path segment.
                sb.append("[^/]*");
            } else if (c == '?') {
                sb.append("[^/]");
            } else {
                // Other characters are quoted, so the dot in .kt stays literal.
                sb.append(Pattern.quote(String.valueOf(c)));
            }
        }
        // A trailing / leaves out everything below that folder, so legacy/ matches legacy/A.kt and
        // legacy/x/B.kt.
        if (ant.endsWith("/")) sb.append(".*");
        return Pattern.compile(sb.toString());
    }
}
