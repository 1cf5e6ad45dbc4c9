#!/usr/bin/env python3
"""Writes the table of files left out of the build (build/left-out.txt) into README.md between its
markers; with --check, fails when the two disagree."""
import sys

begin, end = "<!-- left-out:begin -->", "<!-- left-out:end -->"
rows = []
for line in open("build/left-out.txt", encoding="utf-8"):
    if line.strip() and not line.startswith("#"):
        path, _, why = line.rstrip("\n").partition("\t")
        rows.append(f"| `{path}` | {why.strip()} |")
table = "\n".join([begin, "| file (under src/main/java) | why it is left out |", "|---|---|", *rows, end])
readme = open("README.md", encoding="utf-8").read()
head, _, rest = readme.partition(begin)
_, _, tail = rest.partition(end)
new = head + table + tail
if "--check" in sys.argv:
    if new != readme:
        sys.exit("README.md's left-out table differs from build/left-out.txt: run python3 build/sync-readme.py")
else:
    open("README.md", "w", encoding="utf-8").write(new)
