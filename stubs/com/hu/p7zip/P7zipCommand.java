// Stand-in for the native p7zip library (libp7zip.so) behind ZipUtils.executeCommand, which can't
// be had from Maven Central: runs a 7z command line in Java with commons-compress.
//
// Commands: a (add to an archive, updating one that exists), x (extract with paths), e (extract
// without paths), l (list), t (test). Switches: -o{dir}, -t{7z|zip|tar|gzip|bzip2|xz},
// -ao{a|s|u|t}, -y, -p{password} (reading 7z archives only), -r, -mx{0-9}; -b* and -s* output
// switches are accepted and have no effect. Reading 7z archives and the xz format needs
// org.tukaani:xz at run time. Exit codes are 7z's: 0 ok, 1 warning (some file skipped),
// 2 fatal error, 7 command line error.
package com.hu.p7zip;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.compressors.CompressorStreamFactory;
import org.apache.commons.compress.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class P7zipCommand {
    public static final int EXIT_OK = 0;
    public static final int EXIT_WARNING = 1;
    public static final int EXIT_FATAL = 2;
    public static final int EXIT_COMMAND_LINE = 7;

    private static final String TYPE_7Z = "7z";
    private static final String TYPE_ZIP = "zip";
    private static final String TYPE_TAR = "tar";

    private char mCommand;
    private String mArchive;
    private final List<String> mFiles = new ArrayList<>();
    private File mOutDir;
    private String mType;
    private char mOverwrite = 'a';
    private String mPassword;
    private int mLevel = -1;
    private int mResult = EXIT_OK;

    private P7zipCommand() {
    }

    /** Runs one 7z command line, such as {@code 7z x '/sdcard/a.zip' '-o/sdcard/a' -aoa}. */
    public static int execute(String command) {
        P7zipCommand cmd = new P7zipCommand();
        if (command == null || !cmd.parse(split(command))) {
            return EXIT_COMMAND_LINE;
        }
        try {
            return cmd.run();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return EXIT_FATAL;
        }
    }

    /** Splits a command line at spaces, keeping text in single or double quotes together. */
    static List<String> split(String line) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inArg = false;
        char quote = 0;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
                inArg = true;
            } else if (Character.isWhitespace(c)) {
                if (inArg) {
                    args.add(current.toString());
                    current.setLength(0);
                    inArg = false;
                }
            } else {
                current.append(c);
                inArg = true;
            }
        }
        if (inArg) {
            args.add(current.toString());
        }
        return args;
    }

    private boolean parse(List<String> args) {
        int i = 0;
        if (i < args.size()) {
            String program = new File(args.get(i)).getName().toLowerCase(Locale.US);
            if (program.equals("7z") || program.equals("7za") || program.equals("7zr") || program.equals("p7zip")) {
                i++;
            }
        }
        if (i >= args.size() || args.get(i).length() != 1) {
            return false;
        }
        mCommand = Character.toLowerCase(args.get(i++).charAt(0));
        if ("axelt".indexOf(mCommand) < 0) {
            return false;
        }
        for (; i < args.size(); i++) {
            String arg = args.get(i);
            if (arg.startsWith("-") && arg.length() > 1) {
                if (!parseSwitch(arg.substring(1))) {
                    return false;
                }
            } else if (mArchive == null) {
                mArchive = arg;
            } else {
                mFiles.add(arg);
            }
        }
        return mArchive != null && (mCommand != 'a' || !mFiles.isEmpty());
    }

    private boolean parseSwitch(String s) {
        if (s.startsWith("o") && !s.startsWith("ao")) {
            mOutDir = new File(s.substring(1));
        } else if (s.startsWith("ao") && s.length() == 3 && "asut".indexOf(s.charAt(2)) >= 0) {
            mOverwrite = s.charAt(2);
        } else if (s.startsWith("t") && s.length() > 1) {
            String type = s.substring(1).toLowerCase(Locale.US);
            if (type.equals("gz")) {
                type = CompressorStreamFactory.GZIP;
            } else if (type.equals("bz2")) {
                type = CompressorStreamFactory.BZIP2;
            }
            if (!type.equals(TYPE_7Z) && !type.equals(TYPE_ZIP) && !type.equals(TYPE_TAR)
                    && !type.equals(CompressorStreamFactory.GZIP) && !type.equals(CompressorStreamFactory.BZIP2)
                    && !type.equals(CompressorStreamFactory.XZ)) {
                return false;
            }
            mType = type;
        } else if (s.startsWith("p")) {
            mPassword = s.substring(1);
        } else if (s.equals("y")) {
            mOverwrite = 'a';
        } else if (s.equals("r") || s.startsWith("b") || s.startsWith("s")) {
            // Folders are always added with their contents; output switches change nothing here.
            return true;
        } else if (s.startsWith("mx")) {
            String level = s.substring(2).replace("=", "");
            try {
                mLevel = level.isEmpty() ? 9 : Integer.parseInt(level);
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private int run() throws Exception {
        File archive = new File(mArchive);
        if (mCommand == 'a') {
            add(archive);
            return mResult;
        }
        if (!archive.isFile()) {
            System.err.println("p7zip: cannot find archive " + archive);
            return EXIT_FATAL;
        }
        if (mOutDir == null) {
            mOutDir = new File(System.getProperty("user.dir", "."));
        }
        read(archive);
        return mResult;
    }

    // ---------------------------------------------------------------- reading

    /** Called for every entry of an archive being read; data is null for folders. */
    private interface EntrySink {
        void accept(String name, boolean directory, long size, Date modified, InputStream data) throws IOException;
    }

    private void read(File archive) throws Exception {
        EntrySink sink = sinkForCommand();
        String type = detect(archive);
        if (TYPE_7Z.equals(type)) {
            SevenZFile file = mPassword != null ? new SevenZFile(archive, mPassword.toCharArray()) : new SevenZFile(archive);
            try {
                SevenZArchiveEntry entry;
                while ((entry = file.getNextEntry()) != null) {
                    if (entry.isAntiItem()) {
                        continue;
                    }
                    Date modified = entry.getHasLastModifiedDate() ? entry.getLastModifiedDate() : null;
                    InputStream data = entry.isDirectory() ? null : new SevenZEntryStream(file);
                    sink.accept(entry.getName(), entry.isDirectory(), entry.getSize(), modified, data);
                }
            } finally {
                file.close();
            }
        } else if (TYPE_ZIP.equals(type)) {
            ZipFile file = new ZipFile(archive);
            try {
                Enumeration<ZipArchiveEntry> entries = file.getEntriesInPhysicalOrder();
                while (entries.hasMoreElements()) {
                    ZipArchiveEntry entry = entries.nextElement();
                    if (!file.canReadEntryData(entry)) {
                        System.err.println("p7zip: cannot read " + entry.getName() + " (encrypted or unsupported method)");
                        mResult = EXIT_FATAL;
                        continue;
                    }
                    InputStream data = entry.isDirectory() ? null : file.getInputStream(entry);
                    try {
                        sink.accept(entry.getName(), entry.isDirectory(), entry.getSize(), entry.getLastModifiedDate(), data);
                    } finally {
                        if (data != null) {
                            data.close();
                        }
                    }
                }
            } finally {
                file.close();
            }
        } else {
            InputStream in = new BufferedInputStream(new FileInputStream(archive));
            try {
                if (TYPE_TAR.equals(type)) {
                    ArchiveInputStream ais = new TarArchiveInputStream(in);
                    ArchiveEntry entry;
                    while ((entry = ais.getNextEntry()) != null) {
                        sink.accept(entry.getName(), entry.isDirectory(), entry.getSize(), entry.getLastModifiedDate(),
                                entry.isDirectory() ? null : ais);
                    }
                } else if (type != null) {
                    // Like 7z, a compressed file gives one layer: x.tar.gz gives x.tar.
                    InputStream plain = new CompressorStreamFactory().createCompressorInputStream(type, in);
                    sink.accept(stripCompressorSuffix(archive.getName()), false, -1, new Date(archive.lastModified()), plain);
                } else {
                    System.err.println("p7zip: can not open the file as archive: " + archive);
                    mResult = EXIT_FATAL;
                }
            } finally {
                in.close();
            }
        }
    }

    /** 7z, zip, tar or a compressor name, from the file's first bytes; null when unknown. */
    private static String detect(File archive) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(archive));
        try {
            in.mark(16);
            byte[] head = new byte[8];
            int n = IOUtils.readFully(in, head);
            in.reset();
            if (SevenZFile.matches(head, n)) {
                return TYPE_7Z;
            }
            try {
                String type = ArchiveStreamFactory.detect(in);
                if (ArchiveStreamFactory.ZIP.equals(type) || ArchiveStreamFactory.JAR.equals(type)) {
                    return TYPE_ZIP;
                }
                if (ArchiveStreamFactory.TAR.equals(type)) {
                    return TYPE_TAR;
                }
            } catch (Exception e) {
                // Not an archive; maybe a compressed stream.
            }
            try {
                return CompressorStreamFactory.detect(in);
            } catch (Exception e) {
                return null;
            }
        } finally {
            in.close();
        }
    }

    private static String stripCompressorSuffix(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".tgz") || lower.endsWith(".tbz") || lower.endsWith(".txz")) {
            return name.substring(0, name.length() - 4) + ".tar";
        }
        if (lower.endsWith(".tbz2")) {
            return name.substring(0, name.length() - 5) + ".tar";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name + "~";
    }

    private EntrySink sinkForCommand() {
        switch (mCommand) {
            case 'l':
                return new EntrySink() {
                    @Override
                    public void accept(String name, boolean directory, long size, Date modified, InputStream data) {
                        System.out.println((directory ? "D " : "  ") + (size < 0 ? "?" : String.valueOf(size)) + "\t" + name);
                    }
                };
            case 't':
                return new EntrySink() {
                    @Override
                    public void accept(String name, boolean directory, long size, Date modified, InputStream data) throws IOException {
                        if (data != null) {
                            byte[] buffer = new byte[8192];
                            while (data.read(buffer) >= 0) {
                                // Reading to the end checks the data (and its CRC where the format has one).
                            }
                        }
                    }
                };
            default:
                return new EntrySink() {
                    @Override
                    public void accept(String name, boolean directory, long size, Date modified, InputStream data) throws IOException {
                        extract(name, directory, modified, data);
                    }
                };
        }
    }

    private void extract(String name, boolean directory, Date modified, InputStream data) throws IOException {
        String path = name.replace('\\', '/');
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (!mFiles.isEmpty() && !matchesAny(path)) {
            return;
        }
        if (mCommand == 'e') {
            if (directory) {
                return;
            }
            path = path.substring(path.lastIndexOf('/') + 1);
        }
        if (path.isEmpty()) {
            return;
        }
        File target = new File(mOutDir, path);
        String base = mOutDir.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(base)) {
            // An entry such as ../x would land outside the output folder.
            System.err.println("p7zip: skipped unsafe path " + name);
            mResult = Math.max(mResult, EXIT_WARNING);
            return;
        }
        if (directory) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new IOException("cannot create folder " + target);
            }
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create folder " + parent);
        }
        if (target.exists()) {
            switch (mOverwrite) {
                case 's':
                    return;
                case 'u':
                    target = freeName(target);
                    break;
                case 't':
                    if (!target.renameTo(freeName(target))) {
                        throw new IOException("cannot rename " + target);
                    }
                    break;
                default:
                    break;
            }
        }
        OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
        try {
            IOUtils.copy(data, out);
        } finally {
            out.close();
        }
        if (modified != null && modified.getTime() > 0) {
            target.setLastModified(modified.getTime());
        }
    }

    /** name_1.ext, name_2.ext, ... : the first that does not exist. */
    private static File freeName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String stem = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            File candidate = new File(file.getParentFile(), stem + "_" + i + ext);
            if (!candidate.exists()) {
                return candidate;
            }
        }
    }

    private boolean matchesAny(String path) {
        for (String filter : mFiles) {
            String f = filter.replace('\\', '/');
            while (f.endsWith("/")) {
                f = f.substring(0, f.length() - 1);
            }
            if (path.equals(f) || path.startsWith(f + "/")) {
                return true;
            }
            if (f.indexOf('*') >= 0 || f.indexOf('?') >= 0) {
                Pattern p = Pattern.compile(globToRegex(f));
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                if (p.matcher(path).matches() || (f.indexOf('/') < 0 && p.matcher(fileName).matches())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String globToRegex(String glob) {
        StringBuilder sb = new StringBuilder();
        for (char c : glob.toCharArray()) {
            if (c == '*') {
                sb.append(".*");
            } else if (c == '?') {
                sb.append('.');
            } else {
                sb.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return sb.toString();
    }

    /** The current entry's data of a SevenZFile as a stream; closing it leaves the file open. */
    private static final class SevenZEntryStream extends InputStream {
        private final SevenZFile mFile;

        SevenZEntryStream(SevenZFile file) {
            mFile = file;
        }

        @Override
        public int read() throws IOException {
            return mFile.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return mFile.read(b, off, len);
        }
    }

    // ---------------------------------------------------------------- adding

    private void add(File archive) throws Exception {
        if (mPassword != null) {
            System.err.println("p7zip: writing encrypted archives is not supported");
            mResult = EXIT_FATAL;
            return;
        }
        String type = mType != null ? mType : typeFromName(archive.getName());
        // Entry name -> file, in the order given; folders come before their contents.
        Map<String, File> items = new LinkedHashMap<>();
        for (String name : mFiles) {
            collect(name, items);
        }
        if (items.isEmpty()) {
            System.err.println("p7zip: no files to add");
            mResult = EXIT_FATAL;
            return;
        }
        File parent = archive.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create folder " + parent);
        }
        File temp = new File(archive.getAbsolutePath() + ".tmp" + System.nanoTime());
        boolean update = archive.isFile() && archive.length() > 0;
        try {
            if (TYPE_7Z.equals(type)) {
                write7z(temp, update ? archive : null, items);
            } else if (TYPE_ZIP.equals(type)) {
                writeZip(temp, update ? archive : null, items);
            } else if (TYPE_TAR.equals(type)) {
                writeTar(temp, update ? archive : null, items);
            } else if (!writeCompressed(temp, type, items)) {
                return;
            }
            if (archive.exists() && !archive.delete()) {
                throw new IOException("cannot replace " + archive);
            }
            if (!temp.renameTo(archive)) {
                throw new IOException("cannot write " + archive);
            }
        } finally {
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    private static String typeFromName(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".zip") || lower.endsWith(".jar") || lower.endsWith(".apk")) {
            return TYPE_ZIP;
        }
        if (lower.endsWith(".tar")) {
            return TYPE_TAR;
        }
        if (lower.endsWith(".gz") || lower.endsWith(".tgz")) {
            return CompressorStreamFactory.GZIP;
        }
        if (lower.endsWith(".bz2") || lower.endsWith(".tbz2")) {
            return CompressorStreamFactory.BZIP2;
        }
        if (lower.endsWith(".xz") || lower.endsWith(".txz")) {
            return CompressorStreamFactory.XZ;
        }
        return TYPE_7Z;
    }

    /** Adds a named file or folder (a trailing * adds a folder's contents) under its own name. */
    private void collect(String name, Map<String, File> items) {
        String path = name;
        if (path.endsWith("/*") || path.endsWith("\\*")) {
            File dir = new File(path.substring(0, path.length() - 2));
            File[] children = dir.listFiles();
            if (children == null) {
                warnMissing(dir);
                return;
            }
            List<File> sorted = new ArrayList<>();
            Collections.addAll(sorted, children);
            Collections.sort(sorted);
            for (File child : sorted) {
                collectTree(child, child.getName(), items);
            }
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            warnMissing(file);
            return;
        }
        collectTree(file, file.getAbsoluteFile().getName(), items);
    }

    private void warnMissing(File file) {
        System.err.println("p7zip: WARNING: cannot find " + file);
        mResult = Math.max(mResult, EXIT_WARNING);
    }

    private static void collectTree(File file, String entryName, Map<String, File> items) {
        items.put(entryName, file);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            List<File> sorted = new ArrayList<>();
            Collections.addAll(sorted, children);
            Collections.sort(sorted);
            for (File child : sorted) {
                collectTree(child, entryName + "/" + child.getName(), items);
            }
        }
    }

    private void write7z(File out, File old, Map<String, File> items) throws IOException {
        SevenZOutputFile output = new SevenZOutputFile(out);
        try {
            if (old != null) {
                SevenZFile input = new SevenZFile(old);
                try {
                    SevenZArchiveEntry entry;
                    while ((entry = input.getNextEntry()) != null) {
                        if (items.containsKey(entry.getName())) {
                            continue;
                        }
                        output.putArchiveEntry(entry);
                        if (entry.hasStream()) {
                            output.write(new SevenZEntryStream(input));
                        }
                        output.closeArchiveEntry();
                    }
                } finally {
                    input.close();
                }
            }
            for (Map.Entry<String, File> item : items.entrySet()) {
                File file = item.getValue();
                output.putArchiveEntry(output.createArchiveEntry(file, item.getKey()));
                if (file.isFile()) {
                    InputStream in = new FileInputStream(file);
                    try {
                        output.write(in);
                    } finally {
                        in.close();
                    }
                }
                output.closeArchiveEntry();
            }
            output.finish();
        } finally {
            output.close();
        }
    }

    private void writeZip(File out, File old, Map<String, File> items) throws IOException {
        ZipArchiveOutputStream output = new ZipArchiveOutputStream(out);
        try {
            if (mLevel >= 0) {
                output.setLevel(Math.min(9, mLevel));
            }
            if (old != null) {
                ZipFile input = new ZipFile(old);
                try {
                    Enumeration<ZipArchiveEntry> entries = input.getEntriesInPhysicalOrder();
                    while (entries.hasMoreElements()) {
                        ZipArchiveEntry entry = entries.nextElement();
                        String name = entry.getName();
                        if (name.endsWith("/")) {
                            name = name.substring(0, name.length() - 1);
                        }
                        if (!items.containsKey(name)) {
                            output.addRawArchiveEntry(entry, input.getRawInputStream(entry));
                        }
                    }
                } finally {
                    input.close();
                }
            }
            for (Map.Entry<String, File> item : items.entrySet()) {
                File file = item.getValue();
                output.putArchiveEntry(output.createArchiveEntry(file, item.getKey()));
                if (file.isFile()) {
                    copyFile(file, output);
                }
                output.closeArchiveEntry();
            }
            output.finish();
        } finally {
            output.close();
        }
    }

    private void writeTar(File out, File old, Map<String, File> items) throws IOException {
        TarArchiveOutputStream output = new TarArchiveOutputStream(new BufferedOutputStream(new FileOutputStream(out)));
        try {
            output.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            output.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
            if (old != null) {
                TarArchiveInputStream input = new TarArchiveInputStream(new BufferedInputStream(new FileInputStream(old)));
                try {
                    TarArchiveEntry entry;
                    while ((entry = input.getNextTarEntry()) != null) {
                        String name = entry.getName();
                        if (name.endsWith("/")) {
                            name = name.substring(0, name.length() - 1);
                        }
                        if (items.containsKey(name)) {
                            continue;
                        }
                        output.putArchiveEntry(entry);
                        IOUtils.copy(input, output);
                        output.closeArchiveEntry();
                    }
                } finally {
                    input.close();
                }
            }
            for (Map.Entry<String, File> item : items.entrySet()) {
                File file = item.getValue();
                output.putArchiveEntry(output.createArchiveEntry(file, item.getKey()));
                if (file.isFile()) {
                    copyFile(file, output);
                }
                output.closeArchiveEntry();
            }
            output.finish();
        } finally {
            output.close();
        }
    }

    /** gzip, bzip2 and xz hold one file, as 7z also requires; false when given anything else. */
    private boolean writeCompressed(File out, String type, Map<String, File> items) throws Exception {
        if (items.size() != 1 || !items.values().iterator().next().isFile()) {
            System.err.println("p7zip: " + type + " holds exactly one file");
            mResult = EXIT_FATAL;
            return false;
        }
        OutputStream output = new CompressorStreamFactory().createCompressorOutputStream(type,
                new BufferedOutputStream(new FileOutputStream(out)));
        try {
            copyFile(items.values().iterator().next(), output);
        } finally {
            output.close();
        }
        return true;
    }

    private static void copyFile(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            IOUtils.copy(in, out);
        } finally {
            in.close();
        }
    }
}
