// Build tool: copies the kotlin-android-extensions jar with its references to the shaded
// compiler (org/jetbrains/kotlin/com/intellij/) pointed at the unshaded one (com/intellij/),
// which is what kotlin-maven-plugin runs.
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Copies the jar at args[0] to args[1], entry by entry and in the same order, rewriting only the
 * class files.
 */
public class Remap {
    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Strips the leading "org/jetbrains/kotlin/" from matching internal names, so
                // "org/jetbrains/kotlin/com/intellij/psi/PsiElement" becomes
                // "com/intellij/psi/PsiElement"; every other name is returned unchanged.
                return name.startsWith("org/jetbrains/kotlin/com/intellij/")
                        ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // With flags 0 the writer recomputes neither max stack nor frames, so the
                    // reader's frames pass through the remapper and no classes are loaded to merge
                    // types.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // A fresh entry carrying only the name is used because a remapped class can change
                // length, so the old entry's size and CRC would no longer match.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
