#!/usr/bin/env python3
"""Rewrites the res folders of unpacked AARs into what Debian's aapt (v1, API 29) reads, same meaning:
<id> tags as items, no format on android: attrs in styleables, fraction dimens as items, forward
@id references as @+id, android:lStar as a local attr, @macro references inlined, and API 31
system colours as stand-in colours. Writes the stand-ins into the folder given by --stubs."""
import os
import re
import sys

args = sys.argv[1:]
stubs = args[args.index("--stubs") + 1]
dirs = [a for i, a in enumerate(args) if a != "--stubs" and (i == 0 or args[i - 1] != "--stubs")]

system_colors = set()
macros = {}
files = []
for d in dirs:
    for root, _, names in os.walk(d):
        for n in names:
            if n.endswith(".xml"):
                files.append(os.path.join(root, n))

texts = {}
for f in files:
    with open(f, encoding="utf-8") as fh:
        texts[f] = fh.read()
    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', texts[f]):
        macros[m.group(1)] = m.group(2).strip()


def inline_macro(m):
    value = macros[m.group(1)]
    while value.startswith("@macro/"):
        value = macros[value[len("@macro/"):]]
    return value


for f, text in texts.items():
    new = text
    is_values = os.path.basename(os.path.dirname(f)).startswith("values")
    if is_values:
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<id name="([^"]+)">([^<]*)</id>', r'<item type="id" name="\1">\2</item>', new)
        new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', new)

        def styleable(m):
            body = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", m.group(0))
            body = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", body)
            return body.replace('<attr name="android:lStar"', '<attr name="android_lStar"')
        new = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, new, flags=re.S)
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
    else:
        new = new.replace('"@id/', '"@+id/')
        if "android:lStar=" in new:
            new = new.replace("android:lStar=", "app:lStar=")
            if "xmlns:app=" not in new:
                new = re.sub(r"(<[A-Za-z][^\s>]*)", r'\1 xmlns:app="http://schemas.android.com/apk/res-auto"', new, count=1)
    new = re.sub(r"@macro/([A-Za-z0-9_.]+)", inline_macro, new)
    for name in re.findall(r"@android:color/(system_[a-z0-9_]+)", new):
        system_colors.add(name)
    new = re.sub(r"@android:color/(system_[a-z0-9_]+)", r"@color/android_\1", new)
    if new != text:
        with open(f, "w", encoding="utf-8") as fh:
            fh.write(new)

os.makedirs(os.path.join(stubs, "values"), exist_ok=True)
path = os.path.join(stubs, "values", "stubs.xml")
old = set()
if os.path.exists(path):
    old = set(re.findall(r'name="android_(system_[a-z0-9_]+)"', open(path, encoding="utf-8").read()))
with open(path, "w", encoding="utf-8") as fh:
    fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    fh.write('    <attr name="android_lStar" format="float"/>\n')
    for name in sorted(system_colors | old):
        fh.write(f'    <color name="android_{name}">#FF808080</color>\n')
    fh.write("</resources>\n")
