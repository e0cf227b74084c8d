#!/usr/bin/env python3
"""Which files of src/pending/java compile now, and bringing them back into src/main/java.

    python3 tools/pending.py              lists the pending files that compile with src/main/java
    python3 tools/pending.py --apply      ... and moves them back (git mv; plain mv for new files)
    python3 tools/pending.py --keep DIR   keeps the scratch tree, the compiler logs and why.txt in DIR

Run `mvn -B test` (or at least `mvn -B process-sources`) once before: it unpacks the AARs, makes R and
the android-all copy that kotlinc reads. The script copies the tree to a scratch folder, puts every
pending file beside src/main/java, and repeats: kotlinc over the Kotlin files (reading the Java ones
for their signatures), then javac over the Java files; the files with errors go back to pending, and
so does every file that imports a class or top-level function that only those files defined, until
both compilers pass. What is left is the largest set that compiles as it is. why.txt tells, for each
file that stays out, its own error or the import that kept it out.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
M2 = os.path.expanduser('~/.m2/repository')
KOTLIN = '1.7.21'
PKG = 'com.norsalor.altmessenger'

PKG_RE = re.compile(r'^\s*package\s+([\w.]+)', re.M)
IMPORT_RE = re.compile(r'^\s*import\s+(?:static\s+)?([\w.]+)(\.\*)?(?:\s+as\s+\w+)?\s*;?\s*$', re.M)
JAVA_DECL = re.compile(r'^(?:(?:public|final|abstract|static|sealed|strictfp)\s+)*'
                       r'(?:class|interface|enum|@interface|record)\s+(\w+)', re.M)
KOTLIN_DECL = re.compile(r'^(?:(?:public|internal|private|protected|open|abstract|sealed|data|enum|annotation|'
                         r'inline|value|final|inner|const|suspend|infix|operator|tailrec|external|lateinit|'
                         r'companion)\s+)*(?:class|interface|object|typealias|val|var)\s+`?(\w+)', re.M)
KOTLIN_FUN = re.compile(r'^(?:\w+\s+)*fun\s+(?:<[^>]*>\s*)?(?:[\w.<>?,\s]*\.)?(\w+)\s*\(', re.M)


def strip_comments(text):
    text = re.sub(r'/\*.*?\*/', lambda m: '\n' * m.group(0).count('\n'), text, flags=re.S)
    return re.sub(r'//[^\n]*', '', text)


def declarations(path):
    """(names this file defines at top level, as qualified names; the names it imports)."""
    with open(path, encoding='utf-8', errors='replace') as f:
        text = strip_comments(f.read())
    m = PKG_RE.search(text)
    pkg = m.group(1) if m else ''
    if path.endswith('.java'):
        names = set(JAVA_DECL.findall(text))
    else:
        names = set(KOTLIN_DECL.findall(text)) | set(KOTLIN_FUN.findall(text))
    imports = [m.group(1) for m in IMPORT_RE.finditer(text) if not m.group(2)]
    return {pkg + '.' + n if pkg else n for n in names}, imports


def sources(base):
    return [os.path.join(d, f) for d, _, fs in os.walk(base) for f in fs if f.endswith(('.kt', '.java'))]


def run(cmd, log, cwd):
    with open(log, 'w') as out:
        return subprocess.call(cmd, stdout=out, stderr=subprocess.STDOUT, cwd=cwd)


def error_files(log, java):
    pattern = r'^(src/main/java/[^:]+):\d+: error' if java else r'^(src/main/java/[^:]+):\d+:\d+: error'
    with open(log, errors='replace') as f:
        return sorted(set(re.findall(pattern, f.read(), re.M)))


def classpaths(work):
    out = os.path.join(work, 'cp.txt')
    subprocess.check_call(['mvn', '-B', '-q', '-o', 'dependency:build-classpath', '-DincludeScope=compile',
                           '-Dmdep.outputFile=' + out], cwd=ROOT, stdout=subprocess.DEVNULL)
    with open(out) as f:
        deps = [p for p in f.read().strip().split(os.pathsep) if p]
    android = [p for p in deps if '/android-all-' in p]
    others = [p for p in deps if '/android-all-' not in p]
    aars = sorted(glob.glob(os.path.join(ROOT, 'target/aar/*/classes.jar')) +
                  glob.glob(os.path.join(ROOT, 'target/aar/*/libs/*.jar')))
    stripped = os.path.join(ROOT, 'target/android-all-for-kotlinc.jar')
    if not os.path.exists(stripped):
        sys.exit('target/android-all-for-kotlinc.jar is missing: run `mvn -B process-sources` first')
    kotlinc = aars + others + [stripped]
    javac = [os.path.join(ROOT, 'target/classes')] + others + android
    return kotlinc, javac


def compiler_jars():
    names = ['org/jetbrains/kotlin/kotlin-compiler-embeddable/%s/*.jar' % KOTLIN,
             'org/jetbrains/kotlin/kotlin-daemon-embeddable/%s/*.jar' % KOTLIN,
             'org/jetbrains/kotlin/kotlin-stdlib/%s/kotlin-stdlib-%s.jar' % (KOTLIN, KOTLIN),
             'org/jetbrains/kotlin/kotlin-stdlib-common/%s/*.jar' % KOTLIN,
             'org/jetbrains/kotlin/kotlin-script-runtime/%s/*.jar' % KOTLIN,
             'org/jetbrains/kotlin/kotlin-reflect/1.6.10/*.jar',
             'org/jetbrains/intellij/deps/trove4j/*/*.jar',
             'org/jetbrains/annotations/13.0/*.jar']
    jars = [j for n in names for j in glob.glob(os.path.join(M2, n)) if not j.endswith('-sources.jar')]
    if len(jars) < len(names):
        sys.exit('the Kotlin compiler jars are not in ~/.m2: run `mvn -B process-sources` first')
    return jars


def main():
    apply = '--apply' in sys.argv
    keep = sys.argv[sys.argv.index('--keep') + 1] if '--keep' in sys.argv else None
    work = keep or tempfile.mkdtemp(prefix='pending-')
    if keep:
        shutil.rmtree(work, ignore_errors=True)
    tree = os.path.join(work, 'tree')
    main_dir = os.path.join(tree, 'src/main/java')
    pend_dir = os.path.join(tree, 'src/pending/java')
    shutil.copytree(os.path.join(ROOT, 'src/main/java'), main_dir)
    os.makedirs(pend_dir)
    pending = sorted(os.path.relpath(p, os.path.join(ROOT, 'src/pending/java'))
                     for p in sources(os.path.join(ROOT, 'src/pending/java')))
    for rel in pending:
        dst = os.path.join(main_dir, rel)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        shutil.copy2(os.path.join(ROOT, 'src/pending/java', rel), dst)
    kotlinc_cp, javac_cp = classpaths(work)
    stubs = os.path.join(ROOT, 'stubs/lib/java')
    r_dir = os.path.join(ROOT, 'target/generated-sources/r')
    res = os.path.join(ROOT, 'src/main/res')
    why = open(os.path.join(work, 'why.txt'), 'w')

    def move_out(rels, reason):
        for rel in rels:
            src = os.path.join(main_dir, rel)
            dst = os.path.join(pend_dir, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.move(src, dst)
            why.write('%s <- %s\n' % (rel, reason(rel)))

    def closure(moved):
        """Moves out, until none is left, the files that import what only moved files defined."""
        while moved:
            remaining = {os.path.relpath(p, main_dir): declarations(p) for p in sources(main_dir)}
            defined = set().union(*(d for d, _ in remaining.values())) if remaining else set()
            lost = set().union(*(declarations(os.path.join(pend_dir, r))[0] for r in moved)) - defined
            hits = {}
            for rel, (_, imports) in remaining.items():
                for imp in imports:
                    parts = imp.split('.')
                    if any('.'.join(parts[:k]) in lost for k in range(2, len(parts) + 1)):
                        hits[rel] = imp
                        break
            move_out(sorted(hits), lambda rel: 'import ' + hits[rel])
            moved = sorted(hits)

    plugin = os.path.join(ROOT, 'target/kotlin-plugins/kotlin-android-extensions.jar')
    for step in range(1, 40):
        kout = os.path.join(work, 'kotlin-classes')
        shutil.rmtree(kout, ignore_errors=True)
        src_roots = [main_dir] + ([stubs] if os.path.isdir(stubs) else []) + [r_dir]
        klog = os.path.join(work, 'kotlinc-%d.log' % step)
        run(['java', '-Xmx6g', '-Djava.awt.headless=true', '-Dkotlin.colors.enabled=false',
             '-cp', os.pathsep.join(compiler_jars()), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
             '-d', kout, '-classpath', os.pathsep.join(kotlinc_cp), '-jvm-target', '1.8', '-no-stdlib',
             '-no-reflect', '-nowarn', '-module-name', 'altmessenger', '-Xplugin=' + plugin,
             '-Xnullability-annotations=@android.annotation:ignore',
             '-P', 'plugin:org.jetbrains.kotlin.android:package=' + PKG,
             '-P', 'plugin:org.jetbrains.kotlin.android:variant=main;' + res,
             '-P', 'plugin:org.jetbrains.kotlin.android:experimental=true'] + src_roots, klog, tree)
        bad = [f[len('src/main/java/'):] for f in error_files(klog, java=False)]
        if bad:
            print('step %d: kotlinc: %d files with errors' % (step, len(bad)))
            move_out(bad, lambda rel: 'own error (kotlinc)')
            closure(bad)
            continue
        with open(klog, errors='replace') as f:
            if 'error:' in f.read():
                sys.exit('kotlinc failed outside the sources: see ' + klog)
        jout = os.path.join(work, 'java-classes')
        shutil.rmtree(jout, ignore_errors=True)
        java_files = [p for d in [main_dir, stubs, r_dir] if os.path.isdir(d)
                      for p in sources(d) if p.endswith('.java')]
        args = os.path.join(work, 'javac-files.txt')
        with open(args, 'w') as f:
            f.write('\n'.join('"%s"' % (os.path.relpath(p, tree) if p.startswith(tree + os.sep) else p)
                               for p in java_files))
        jlog = os.path.join(work, 'javac-%d.log' % step)
        run(['javac', '-J-Xmx4g', '-nowarn', '-encoding', 'UTF-8', '-source', '8', '-target', '8', '-proc:none',
             '-Xlint:-options', '-Xmaxerrs', '100000', '-d', jout,
             '-cp', os.pathsep.join([kout] + javac_cp), '@' + args], jlog, tree)
        bad = [f[len('src/main/java/'):] for f in error_files(jlog, java=True)]
        if bad:
            print('step %d: javac: %d files with errors' % (step, len(bad)))
            move_out(bad, lambda rel: 'own error (javac)')
            closure(bad)
            continue
        with open(jlog, errors='replace') as f:
            if re.search(r'^\d+ errors?$', f.read(), re.M):
                sys.exit('javac failed outside the sources: see ' + jlog)
        break
    why.close()
    back = sorted(set(pending) & {os.path.relpath(p, main_dir) for p in sources(main_dir)})
    for rel in back:
        print(rel)
        if apply:
            src = os.path.join('src/pending/java', rel)
            dst = os.path.join('src/main/java', rel)
            os.makedirs(os.path.join(ROOT, os.path.dirname(dst)), exist_ok=True)
            tracked = subprocess.call(['git', 'ls-files', '--error-unmatch', src], cwd=ROOT,
                                      stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL) == 0
            if tracked:
                subprocess.check_call(['git', 'mv', src, dst], cwd=ROOT)
            else:
                shutil.move(os.path.join(ROOT, src), os.path.join(ROOT, dst))
    print('%d of %d pending files compile%s' % (len(back), len(pending), ' and were moved back' if apply else ''))
    if not keep:
        shutil.rmtree(work, ignore_errors=True)


if __name__ == '__main__':
    main()
