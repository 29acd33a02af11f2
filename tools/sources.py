#!/usr/bin/env python3
"""Copies the app's sources into the build, leaving out the files that out-of-build.txt names.
Usage: sources.py SRC_JAVA LIST DEST   (DEST is made anew; files are hard-linked where possible)"""
import os, shutil, sys

src, listing, dest = sys.argv[1:4]
out = {l.split('#')[0].strip() for l in open(listing, encoding='utf-8')} - {''}
missing = [p for p in out if not os.path.isfile(os.path.join(src, p))]
if missing:
    sys.exit('sources.py: out-of-build.txt names files that do not exist: ' + ', '.join(sorted(missing)[:10]))
shutil.rmtree(dest, ignore_errors=True)
n = 0
for d, _, names in os.walk(src):
    for name in names:
        rel = os.path.relpath(os.path.join(d, name), src)
        if rel in out or not name.endswith(('.kt', '.java')):
            continue
        os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
        try:
            os.link(os.path.join(src, rel), os.path.join(dest, rel))
        except OSError:
            shutil.copy(os.path.join(src, rel), os.path.join(dest, rel))
        n += 1
print(f'sources.py: {n} source files in the build, {len(out)} out of it')
