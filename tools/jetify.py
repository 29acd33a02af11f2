#!/usr/bin/env python3
"""Jetifier, as the Android build runs it on libraries built against the old support library: rewrites, in the
class files under CLASSES_DIR, references to support-library classes that the class path lacks to their androidx
names (constant-pool UTF-8 entries: class names and descriptors).  Usage: jetify.py CLASSES_DIR"""
import os, struct, sys

MAP = {  # support-library name -> androidx name (jetifier's mapping, for the classes the libraries here use)
    'android/support/v4/app/Fragment': 'androidx/fragment/app/Fragment',
    'android/support/v4/app/FragmentActivity': 'androidx/fragment/app/FragmentActivity',
}
root = sys.argv[1]
present = {old for old in MAP if os.path.exists(os.path.join(root, old + '.class'))}
subst = [(f'{o}'.encode(), n.encode()) for o, n in MAP.items() if o not in present]


def rewrite(data):
    out, pos = bytearray(data[:10]), 10
    count = struct.unpack('>H', data[8:10])[0]
    i, changed = 1, False
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            s = data[pos + 3:pos + 3 + n]
            for o, r in subst:
                # whole names only: followed by ';', end of entry or '$' (inner classes keep their suffix)
                for end in (b';', b'$'):
                    s2 = s.replace(o + end, r + end)
                    if s2 != s: s, changed = s2, True
                if s == o: s, changed = r, True
            out += bytes([1]) + struct.pack('>H', len(s)) + s
            pos += 3 + n
        else:
            size = {7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 15: 4, 3: 5, 4: 5, 9: 5, 10: 5, 11: 5, 12: 5, 17: 5, 18: 5, 5: 9, 6: 9}[tag]
            out += data[pos:pos + size]
            pos += size
            if tag in (5, 6): i += 1
        i += 1
    return (bytes(out) + data[pos:]) if changed else None


n = 0
for d, _, names in os.walk(root):
    if d.startswith(os.path.join(root, 'android', 'support')): continue
    for name in names:
        if name.endswith('.class'):
            p = os.path.join(d, name)
            data = open(p, 'rb').read()
            if not any(o in data for o, _ in subst): continue
            new = rewrite(data)
            if new: open(p, 'wb').write(new); n += 1
print(f'jetify.py: {n} library classes moved to androidx names')
