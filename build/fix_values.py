"""Mends an AAR's values files for aapt 1 (see build/prepare.sh): <id name="x"/> becomes
<item type="id" name="x"/>; XML comments go; inside a declare-styleable an android:* attr loses
its format and an attr named twice stays once."""
import re, sys

for path in sys.argv[1:]:
    with open(path, encoding="utf-8") as f:
        text = f.read()
    text = re.sub(r"<!--.*?-->", "", text, flags=re.S)
    text = re.sub(r"<id (name=\"[^\"]*\")\s*/>", r'<item type="id" \1/>', text)
    text = re.sub(r"<id (name=\"[^\"]*\")\s*>\s*</id>", r'<item type="id" \1/>', text)

    def styleable(m):
        seen = set()

        def attr(a):
            name = re.search(r'name="([^"]*)"', a.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            if name.startswith("android:"):
                return re.sub(r'\s+format="[^"]*"', "", a.group(0))
            return a.group(0)
        return re.sub(r"<attr\b[^>]*?/>|<attr\b[^>]*?>.*?</attr>", attr, m.group(0), flags=re.S)
    text = re.sub(r"<declare-styleable\b.*?</declare-styleable>", styleable, text, flags=re.S)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)
